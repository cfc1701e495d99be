// Stand-in for com.google.android.gms.location.places.GeoDataClient (play-services-places; not served by any registry
// here). Compile only: the app never creates a client, so the Places adapters that take one are never used.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;

public abstract class GeoDataClient {
    public abstract Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query,
            LatLngBounds bounds, AutocompleteFilter filter);
}
