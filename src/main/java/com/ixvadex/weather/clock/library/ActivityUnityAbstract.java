package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

/**
 * Sets the main layout under the ads base. The animated weather scene exists only in the Unity
 * Weather build; this build uses no Unity player, so the scene calls do nothing here.
 */
public abstract class ActivityUnityAbstract extends FragmentActivityAbstractAds {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclasses look up the main layout's views right after this call.
        setContentView(R.layout.main_activity_pager);
    }

    /**
     * Ads removed: the banner container is hidden and the ad views are dropped, so the exit dialog
     * gets no leave-app ad either.
     */
    public void removeAds() {
        findViewById(R.id.linearLayoutForAd).setVisibility(View.GONE);
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
            adViewGoogle = null;
        }
        if (adViewGoogle300x250 != null) {
            adViewGoogle300x250.destroy();
            adViewGoogle300x250 = null;
        }
        linearLayoutForLeaveAppAd = null;
    }

    /** Scene of the selected city's current conditions. */
    public void processUnityWeatherStates(Activity activity) {
        processUnityWeatherStates(activity, null, -1);
    }

    /** Scene of a city's current conditions (dayId -1) or of one forecast day; Unity Weather only. */
    public void processUnityWeatherStates(Activity activity, GeoCellWeather geoCellWeather, int dayId) {
    }
}
