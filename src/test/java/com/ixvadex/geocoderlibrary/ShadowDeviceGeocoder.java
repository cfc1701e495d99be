package com.ixvadex.geocoderlibrary;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test shadow: every Geocoder answers with the addresses the test set (Robolectric's ShadowGeocoder
 * keeps its answer per instance, and the code makes its own instances).
 * Use with @Config(shadows = ShadowDeviceGeocoder.class).
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    private static final List<Address> addresses = new ArrayList<>();

    public static void setAddresses(Address... answer) {
        addresses.clear();
        addresses.addAll(Arrays.asList(answer));
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size()))));
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
