package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import needle.Needle;

/**
 * Searches places by text (device geocoder first, then the weather search service) and names the
 * place at a location. Each lookup runs in the background and answers on the UI thread.
 */
public class GeoCoderIxvaDex {

	Context context;
	String textToSearch;

	public GeoCoderIxvaDex(Context context, String textToSearch) {
		this.context = context;
		this.textToSearch = textToSearch;
	}

	public interface OnResultReceivedListener {
		void onResultReceived(ArrayList<GeoCoderPoint> geoCoderPointsResult);
	}

	public interface OnResultReceivedListenerLocationName {
		void onResultReceived(String locationName);
	}

	/**
	 * Starts the text search. The listener always gets a list, empty when neither source finds the
	 * text or both fail.
	 */
	public void setOnResultReceivedListener(final OnResultReceivedListener onResultReceivedListener) {
		Needle.onBackgroundThread().execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<GeoCoderPoint> geoCoderList = new AutoCompleteAndroidGeoCoder().autocomplete(context, textToSearch);
				ArrayList<GeoCoderPoint> wwoList = new AutoCompleteWWO().autocomplete(textToSearch);
				final ArrayList<GeoCoderPoint> resultList = new ArrayList<GeoCoderPoint>();
				if (geoCoderList != null)
					resultList.addAll(geoCoderList);
				if (wwoList != null)
					resultList.addAll(wwoList);
				Needle.onMainThread().execute(new Runnable() {
					@Override
					public void run() {
						onResultReceivedListener.onResultReceived(resultList);
					}
				});
			}
		});
	}

	/**
	 * Starts the reverse lookup of the location with the device geocoder. The listener is called
	 * only when a name is found (locality, else feature name, else country, else address lines).
	 */
	public void setOnResultReceivedListenerLocationName(
			final OnResultReceivedListenerLocationName onResultReceivedListenerLocationName, final Location location) {
		Needle.onBackgroundThread().execute(new Runnable() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				} catch (IOException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				if (addresses == null || addresses.isEmpty())
					return;
				final String locationName = new AutoCompleteAndroidGeoCoder()
						.getGeoPointByAndroidSearchResultList(context, addresses.get(0)).getLocationName();
				if (locationName.length() == 0)
					return;
				Needle.onMainThread().execute(new Runnable() {
					@Override
					public void run() {
						onResultReceivedListenerLocationName.onResultReceived(locationName);
					}
				});
			}
		});
	}
}
