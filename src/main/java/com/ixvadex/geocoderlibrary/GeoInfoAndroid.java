package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Looks places up with the device's own geocoder. Blocks, so it is called off the UI thread.
 */
public class GeoInfoAndroid {

	static final int MAX_RESULTS = 5;

	Context context;

	public GeoInfoAndroid(Context context) {
		this.context = context;
	}

	/**
	 * Returns the places the geocoder finds for the name, at most MAX_RESULTS; null when the geocoder
	 * gives no list. A geocoder error or no answer within a minute throws IOException.
	 */
	public ArrayList<Address> getAddressListByName(String name) throws IOException {
		Geocoder geocoder = new Geocoder(context);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			List<Address> addresses = geocoder.getFromLocationName(name, MAX_RESULTS);
			return addresses == null ? null : new ArrayList<Address>(addresses);
		}
		// From Android 13 on, the geocoder answers through a listener.
		final ArrayList<Address> found = new ArrayList<Address>();
		final String[] error = new String[1];
		final CountDownLatch answered = new CountDownLatch(1);
		geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				found.addAll(addresses);
				answered.countDown();
			}

			@Override
			public void onError(String errorMessage) {
				error[0] = "Geocoder error: " + errorMessage;
				answered.countDown();
			}
		});
		try {
			if (!answered.await(60, TimeUnit.SECONDS))
				throw new IOException("Geocoder gave no answer");
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		if (error[0] != null)
			throw new IOException(error[0]);
		return found;
	}
}
