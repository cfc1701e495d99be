// Stand-in for com.google.android.gms.location.places.AutocompletePredictionBufferResponse (play-services-places; not
// served by any registry here). Compile only: no response is ever made.
package com.google.android.gms.location.places;

import com.google.android.gms.common.data.DataBuffer;

public abstract class AutocompletePredictionBufferResponse implements DataBuffer<AutocompletePrediction> {
}
