/*
 * The view is built in onCreateView and filled in onViewCreated by refreshFragmentCityList, which
 * reloads the saved cities into two parallel lists (ids and weather) and sets a new adapter that
 * shares the fragment's row cache. Selecting or deleting a city changes the stored state. Then
 * refreshHost either refreshes the whole weather host screen or, in any other host, just this
 * list.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

import java.util.ArrayList;

/**
 * The saved cities, one style-drawn row each: tap a row to select its city, X to delete it, the
 * add button to search for another.
 */
public class FragmentCityListZip extends Fragment implements OnItemDeletedListener {
    Drawable stateListDrawableForDeleteCity;
    Bitmap bitmapPagePointLocationSelected;
    Bitmap bitmapLoading;

    /** Row bitmaps by position ("3", "3selected"); emptied when the cities in the list change. */
    final LruCache<String, Bitmap> lruCache = new LruCache<>(64);
    /**
     * The ids string the cache was filled for, in ArrayList.toString form such as "[3, 7]".
     */
    String cityIdsInCache = "";
    ListView listView;
    ArrayList<GeoCellWeather> arrayListGeoCellWeather = new ArrayList<>();
    /**
     * Parallel to arrayListGeoCellWeather: one row position indexes both lists, and the click and
     * delete handlers rely on that.
     */
    ArrayList<Integer> arrayListWeatherId = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_list_zip, container, false);
        Context context = inflater.getContext();
        // Prepared once per view: the delete-button states from a style zip, the system
        // my-location icon and a 1x1 ARGB bitmap.
        stateListDrawableForDeleteCity = HelperWeatherClockLibrary.getStateListDrawablesForButton(context, "widget_icon_delete_city.zip", null, 25);
        bitmapPagePointLocationSelected = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_mylocation);
        bitmapLoading = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        listView = view.findViewById(R.id.listViewCityList);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            // The tapped city is stored as selected before the refresh, so the host reads the new
            // selection.
            HelperWeatherClockLibrary.setSelectedWeatherId(getActivity(), arrayListWeatherId.get(position));
            refreshHost();
        });
        view.findViewById(R.id.imageButtonAddCity).setOnClickListener(
                v -> ActivityWeatherFusedLocation.openActivitySearch(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after listView is set, so the refresh below is not skipped.
        refreshFragmentCityList(getActivity(), this);
    }

    /** Rebuilds the list of saved cities; a null or detached fragment is skipped. */
    public static void refreshFragmentCityList(Activity activity, FragmentCityListZip fragment) {
        // listView stays null until onCreateView has run, so an earlier call does nothing.
        if (fragment == null || fragment.listView == null) {
            return;
        }
        fragment.arrayListWeatherId = new ArrayList<>();
        fragment.arrayListGeoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherList(activity, fragment.arrayListWeatherId);
        String cityIds = fragment.arrayListWeatherId.toString();
        // Any change in the ids or in their order clears the cache, because bitmaps are keyed by
        // position and would otherwise show another city.
        if (!cityIds.equals(fragment.cityIdsInCache)) {
            fragment.lruCache.evictAll();
            fragment.cityIdsInCache = cityIds;
        }
        fragment.listView.setAdapter(new AdapterCityListZip(activity, fragment, R.layout.list_view_city_element_zip,
                fragment.arrayListGeoCellWeather, fragment.lruCache, fragment, false));
    }

    /** The row at position -code - 1 is deleted; another city becomes selected if it was. */
    @Override
    public void onItemDeleted(Context context, int code) {
        // Example: code -1 is position 0, and code -4 is position 3.
        int position = -code - 1;
        HelperWeatherClockLibrary.deleteGeoCellWeather(context, arrayListWeatherId.get(position));
        refreshHost();
    }

    private void refreshHost() {
        Activity activity = getActivity();
        // The selected city is read again, since it may have changed or been deleted, before every
        // fragment is redrawn.
        if (activity instanceof ActivityWeatherAbstract) {
            ((ActivityWeatherAbstract) activity).geoCellWeatherSelected = ((ActivityWeatherAbstract) activity).helperWeatherLibrary
                    .readGeoCellWeatherWithWidgetIdFromMemory(activity, HelperWeatherClockLibrary.getSelectedWeatherId(activity));
            ((ActivityWeatherAbstract) activity).refreshAllFragments();
        } else {
            refreshFragmentCityList(activity, this);
        }
    }
}
