/*
 * Shows the hour slices of one day from the weather held in memory for the selected weather id.
 * The day id comes from the fragment arguments in onCreateView; when the fragment is re-created,
 * saved state replaces it in onActivityCreated, and onSaveInstanceState writes it back. Each
 * onResume reads the weather again and gives the list a new adapter. If no weather is found, the
 * whole container is hidden instead.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

public class FragmentDayDetailList extends Fragment {

	Context context;

	private View rootView;

	boolean active = false;

	@Override
	public void onPause() {
		active = false;

		super.onPause();

	}

	@Override
	public void onStop() {

		active = false;
		super.onStop();
	}

	@Override
	public void onResume() {
		Log.d(Constants.LOG_TAG, "MainFragment onResume");

		// The field already has an initializer, so this only rebuilds the helper if something has
		// set it to null.
		if (weatherApi == null)
			weatherApi = new HelperWeatherLibrary();

		// loadWeather uses rootView, which onCreateView sets before onResume can run.
		loadWeather();

		super.onResume();

	}

	HelperWeatherLibrary weatherApi = new HelperWeatherLibrary();

	public void loadWeather() {

		LinearLayout fragmentContainer = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutFragmentContainer);

		// Get data and hide if no data
		GeoCellWeather geoCellWeather = weatherApi.readGeoCellWeatherWithWidgetIdFromMemory(getActivity(),
				HelperWeatherClockLibrary.getSelectedWeatherId(getActivity()));

		// no weather was loaded
		if (geoCellWeather == null) {
			// Hiding the container and returning skips building the list, so a missing weather
			// record shows an empty screen rather than a stale or broken list.
			fragmentContainer.setVisibility(View.GONE);
			return;
		}

		else {
			fragmentContainer.setVisibility(View.VISIBLE);

		}

		ListView listViewHourslices = (ListView) rootView
				.findViewById(R.id.listViewHourSlices);

		setupList(getActivity(), listViewHourslices, geoCellWeather);

	}

	/**
	 * -1 is the value used when no day id was passed in the arguments.
	 */
	int dayId = -1;

	AdapterListViewHourSlicesForDayDetailsZip adapter;

	public void setupList(Activity context,
			ListView listViewHourslices, GeoCellWeather geoCellWeather) {

		// A new adapter is built on every call, so each resume replaces the list contents with the
		// latest weather for the current dayId.
		adapter = new AdapterListViewHourSlicesForDayDetailsZip(context,
				R.layout.list_view_hourslices_next24_item_zip, geoCellWeather,
				dayId);
		listViewHourslices.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 // This runs after onCreateView, so a saved day id overrides the one read from the
		 // arguments.
		 if (savedInstanceState != null) {
		        // Restore the day id saved with the instance state.
			 dayId = savedInstanceState.getInt("dayId");
		        
		    }

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Constants.LOG_TAG, "MainFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		rootView = inflater.inflate(R.layout.fragment_daydetaillist, container,
				false);

		Bundle args = getArguments();

		restoreDayId(args);

		return rootView;
	}

	private void restoreDayId(Bundle args) {
		
		if (args == null)
			return;

		// A missing "dayId" key falls back to -1, matching the field's initial value.
		dayId = args.getInt("dayId", -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		 // This keeps dayId across re-creation; onActivityCreated reads it back.
		 outState.putInt("dayId", dayId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		Log.e(Constants.LOG_TAG, "onStart");
		super.onStart();
	}

}
