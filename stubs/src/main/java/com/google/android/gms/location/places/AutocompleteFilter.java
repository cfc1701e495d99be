// Stand-in for com.google.android.gms.location.places.AutocompleteFilter (play-services-places; not served by any
// registry here). Compile only: no filter is ever built.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
