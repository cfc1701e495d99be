/*
 * Fragment that shows the coming 24 hours of forecast for the selected location in a sticky-header
 * list whose groups can collapse. onCreateView inflates the layout into viewPaint and then calls
 * setFragmentsLayout. That method reads the selected location's GeoCellWeather from memory and
 * either hides the container or hands the list to initHourSliceListView. initHourSliceListView
 * sets the adapter, the divider colour and the header taps. The adapter and the list are kept in
 * fields so that later calls and onDestroy can reach them.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentNext24 extends Fragment {

    /**
     * Used to read cached weather by id; onResume creates it again if it has been set to null.
     */
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    HelperWeatherClockLibrary helperWeatherClockLibrary  = new HelperWeatherClockLibrary();
    /**
     * Root of the inflated layout; setFragmentsLayout returns early while it is null, so it only
     * works after onCreateView has run.
     */
    private View viewPaint;

    AdapterListViewNext24Zip listViewNext24AdapterZip;

    /**
     * Found in setFragmentsLayout and passed to initHourSliceListView, whose header listener holds
     * that same instance.
     */
    ExpandableStickyListHeadersListView listViewHourSlices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Constants.LOG_TAG, "MainFragment onCreate");
        if (getArguments() != null) {
            getArguments().getInt("num");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "onStart");

        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity();

        viewPaint = inflater.inflate(R.layout.main_fragment_next24, container, false);

        HelperWeatherClockLibrary.getIntegerPrimaryHue(viewPaint.getContext());

        setFragmentsLayout(getActivity());

        return viewPaint;
    }

    @Override
    public void onResume() {
        Log.d(Constants.LOG_TAG, "MainFragment onResume");
        // Makes sure the helpers exist before any later call to setFragmentsLayout uses
        // helperWeatherLibrary.
        if (helperWeatherLibrary == null) {
            helperWeatherLibrary = new HelperWeatherLibrary();
        }

        if (helperWeatherClockLibrary == null) {
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Can be called again after onCreateView to rebuild the list for whichever location is
     * selected; it does nothing without an activity or an inflated view.
     */
    public void setFragmentsLayout(Activity activity) {
        if (activity == null) {
            return;
        }

        if (viewPaint == null) {
            Log.d(Constants.LOG_TAG, "FragmentNext24 setFragmentsLayout viewPaint is NULL");
            return;
        }

        LinearLayout linearLayoutFragmentContainer = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutFragmentContainer);
        int weatherId = HelperWeatherClockLibrary.getSelectedWeatherId(activity);

        GeoCellWeather weather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity, weatherId);

        // With no cached weather for the selected id, the whole container is hidden rather than
        // showing an empty list.
        if (weather == null) {
            linearLayoutFragmentContainer.setVisibility(View.GONE);
        } else {
            linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

            listViewHourSlices = (ExpandableStickyListHeadersListView) viewPaint.findViewById(R.id.listViewHourSlices);
            initHourSliceListView(activity, listViewHourSlices, weather);

        }
    }

    public void initHourSliceListView(Activity activity, final ExpandableStickyListHeadersListView listViewHourSlices, GeoCellWeather weather) {

        listViewNext24AdapterZip = new AdapterListViewNext24Zip(activity, R.layout.list_view_hourslices_next24_item_zip, weather);
        // Except when the application id is 4, the divider is tinted with the primary glow colour;
        // for id 4 the layout's own divider stays.
        if (Constants.getApplicationWeatherClockId() != 4) {
            int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(getActivity());

            listViewHourSlices.setDivider(new ColorDrawable(integerPrimaryGlowColor));
        }

        listViewHourSlices.setAdapter(listViewNext24AdapterZip);

        // Rows are not drawn beneath the pinned header.
        listViewHourSlices.setDrawingListUnderStickyHeader(false);
        // A tap on a header flips its group, keyed by headerId, between expanded and collapsed.
        listViewHourSlices.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                                      boolean currentlySticky) {

                if (listViewHourSlices.isHeaderCollapsed(headerId)) {
                    listViewHourSlices.expand(headerId);
                } else {
                    listViewHourSlices.collapse(headerId);
                }

            }
        });

        // Tells the list to draw the rows of the newly set adapter.
        listViewNext24AdapterZip.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The adapter is non-null only after initHourSliceListView has run.
        if (listViewNext24AdapterZip != null) {
            listViewHourSlices.setAdapter(listViewNext24AdapterZip);
        }
        super.onDestroy();
    }

}
