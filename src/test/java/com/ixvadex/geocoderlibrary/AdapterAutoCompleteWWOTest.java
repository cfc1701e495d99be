package com.ixvadex.geocoderlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.os.Looper;
import android.widget.Filter;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class AdapterAutoCompleteWWOTest {
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /** A new adapter, filtered with the text as the text field does it. */
    static AdapterAutoCompleteWWO typed(String text) throws InterruptedException {
        AdapterAutoCompleteWWO adapter = new AdapterAutoCompleteWWO(RuntimeEnvironment.getApplication(), 0);
        final boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        for (int i = 0; i < 1000 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("filtering finished", done[0]);
        return adapter;
    }

    @Test
    public void typingAPlaceListsTheServersMatches() throws Exception {
        AdapterAutoCompleteWWO adapter = typed("par");

        // The stub's table holds Paris (France) and Paris (Texas), in that order.
        assertEquals(2, adapter.getCount());
        assertEquals("Paris", adapter.getItem(0).getLocationName());
        assertEquals("Paris, Ile-de-France, France", adapter.getItem(0).getAddress());
        assertEquals(48.867, adapter.getItem(0).getLatitude(), 1e-9);
        assertEquals("United States of America", adapter.getItem(1).getCountryName());
    }

    @Test
    public void theMergedAdapterTakesItsNewListOnTheUiThread() {
        AdapterAutoCompleteAndroidGeoCoder adapter = new AdapterAutoCompleteAndroidGeoCoder(RuntimeEnvironment.getApplication());
        Filter filter = adapter.getFilter();

        // The platform looks up on a worker thread (Robolectric's filter runs both halves at once); the list the
        // drop-down shows stays the old one until the UI thread publishes the result.
        Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", from(CharSequence.class, "par"));
        assertEquals(0, adapter.getCount());
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", from(CharSequence.class, "par"),
                from(results.getClass(), results));
        // The device geocoder finds nothing here, so the server's two places follow.
        assertEquals(2, adapter.getCount());
        assertEquals("Paris, Ile-de-France, France", adapter.getItem(0).getAddress());
    }

    @Test
    public void unknownPlaceBlankTextAndUnreachableServerSuggestNothing() throws Exception {
        assertEquals(0, typed("Atlantis").getCount());
        assertEquals(0, typed("  ").getCount());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("weather.cache.domain", "127.0.0.1:" + closedPort);
        try {
            assertEquals(0, typed("par").getCount());
        } finally {
            System.setProperty("weather.cache.domain", server.domain());
        }
    }
}
