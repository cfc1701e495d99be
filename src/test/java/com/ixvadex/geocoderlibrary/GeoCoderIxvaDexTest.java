/*
 * Runs GeoCoderIxvaDex under Robolectric, with ShadowDeviceGeocoder standing in for the device
 * geocoder and StubServerRule serving the server's places. A text search must list the device's
 * addresses first, then the server's. A reverse lookup must turn a location into one display name.
 * Each listener records a result only when it runs on the main thread, so answer() fails if a
 * result is delivered on another thread.
 */
package com.ixvadex.geocoderlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Location;
import android.os.Looper;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceGeocoder.class)
public class GeoCoderIxvaDexTest {
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /** Runs the main looper until the listener has answered (on the main thread, else the list stays empty). */
    private static <T> T answer(List<T> answers) throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main
        // looper so results posted to it are delivered.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one delivery is expected, even for an empty result.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /**
     * Sets only the fields the lookups read: locality, country and coordinates.
     */
    private static Address address(String locality, String country, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    private static ArrayList<GeoCoderPoint> search(String text) throws InterruptedException {
        List<ArrayList<GeoCoderPoint>> answers = new ArrayList<>();
        new GeoCoderIxvaDex(RuntimeEnvironment.getApplication(), text).setOnResultReceivedListener(result -> {
            if (Looper.myLooper() == Looper.getMainLooper())
                answers.add(result);
        });
        return answer(answers);
    }

    @Test
    public void textSearchListsDevicePlacesFirstThenTheServersAndNothingForAnUnknownPlace() throws Exception {
        ShadowDeviceGeocoder.setAddresses(address("Paris", "France", 48.857, 2.352));

        ArrayList<GeoCoderPoint> found = search("Paris");

        // One device address plus the server's two Paris entries gives 3, with the device's entry
        // at index 0.
        assertEquals(3, found.size());
        assertEquals(48.857, found.get(0).getLatitude(), 1e-9);
        assertEquals("Paris, Ile-de-France, France", found.get(1).getAddress());
        assertEquals("Paris, Texas, United States of America", found.get(2).getAddress());

        // With no device addresses, and no Atlantis in the stub's table, the single answer is an
        // empty list.
        ShadowDeviceGeocoder.setAddresses();
        assertTrue(search("Atlantis").isEmpty());
    }

    @Test
    public void reverseLookupNamesTheLocation() throws Exception {
        // Locality stays null so that the name has to come from the feature name.
        Address eiffelTower = address(null, "France", 48.858, 2.294);
        eiffelTower.setFeatureName("Tour Eiffel");
        ShadowDeviceGeocoder.setAddresses(eiffelTower);
        Location location = new Location("fused");
        location.setLatitude(48.858);
        location.setLongitude(2.294);

        List<String> names = new ArrayList<>();
        // The text is empty because this lookup works from the location passed after the listener.
        new GeoCoderIxvaDex(RuntimeEnvironment.getApplication(), "").setOnResultReceivedListenerLocationName(name -> {
            if (Looper.myLooper() == Looper.getMainLooper())
                names.add(name);
        }, location);

        // No locality: the feature name comes before the country.
        assertEquals("Tour Eiffel", answer(names));
    }
}
