/*
 * Shows the weather for the selected location as a list of hour slices under sticky day headers
 * that can be expanded and collapsed. The weather is read once, when the view is created. If no
 * weather is found, the container is hidden and no list is built. Otherwise a new adapter is
 * attached and every day header starts collapsed. Tapping a header switches that day between
 * expanded and collapsed.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.LogHelper;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentHours40 extends Fragment {

	Context context;

	private int pageNumber;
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
		LogHelper.debug(AppConstants.LOG_TAG, "MainFragment onResume");

		// Both helpers already have field initializers, so these checks only recreate them if they
		// were set to null. Unlike loadWeather, this does not reload any data.
		if (weatherApi == null)
			weatherApi = new WeatherApi();
		if (locationHelper == null)
			locationHelper = new LocationHelper();

		super.onResume();

	}

	WeatherApi weatherApi = new WeatherApi();
	LocationHelper locationHelper = new LocationHelper();
	
	public void loadWeather() {

		LinearLayout fragmentContainer = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutFragmentContainer);

		// Get data and hide if no data
		GeoCellWeather geoCellWeather = weatherApi.getGeoCellWeather(getActivity(), LocationHelper.getSelectedLocation(getActivity()));

		// no weather was loaded
		if (geoCellWeather == null) {
			// With no weather record, the method returns before the list view and adapter are
			// created, so listView and adapter stay unset.
			fragmentContainer.setVisibility(View.GONE);
			return;
		}

		else {
			fragmentContainer.setVisibility(View.VISIBLE);

		}

		// The view is kept in a field because the header click listener built in setupList reads
		// the field rather than its parameter.
		listView = (ExpandableStickyListHeadersListView) rootView
				.findViewById(R.id.listViewHourSlices);

		setupList(getActivity(), listView, geoCellWeather);

	}
	
	ExpandableStickyListHeadersListView listView;
	ListViewHourSlicesAdapter adapter;

	public void setupList(Activity activity,
			ExpandableStickyListHeadersListView listView,
			GeoCellWeather geoCellWeather) {

		adapter = new ListViewHourSlicesAdapter(activity,
				R.layout.list_view_hourslices_item, geoCellWeather);
		listView.setAdapter(adapter);

		listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

			// The header id selects which day's block of hour slices is shown or hidden.
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View headerView,
					int itemPosition, long headerId, boolean currentlySticky) {
				// toggle expanded state of the clicked item
				if (listView.isHeaderCollapsed(headerId))
					listView.expand(headerId);
				else
					listView.collapse(headerId);

			}
		});

		// Collapsing runs after the adapter is set and notified, so the headers being collapsed
		// already exist in the list.
		adapter.notifyDataSetChanged();

		// start with every day collapsed
		for (int i = 0; i < adapter.getDayCount(); i++) {

			// The loop index is used as the header id. For example, a day count of 3 collapses
			// header ids 0, 1 and 2.
			listView.collapse(i);
		}
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogHelper.debug(AppConstants.LOG_TAG, "MainFragment onCreate");
		// With no arguments, the page number falls back to 1.
		pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;
	
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the hour list layout and loads the weather into it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		rootView = inflater.inflate(R.layout.main_fragment_hours40, container,
				false);

		// The weather is loaded here rather than in onResume, so the list is built once per view
		// creation.
		loadWeather();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		LogHelper.error(AppConstants.LOG_TAG, "onStart");
		super.onStart();
	}

}
