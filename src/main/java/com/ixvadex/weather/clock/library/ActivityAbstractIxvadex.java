/*
 * Base fragment activity that keeps an optional banner ad in step with the lifecycle and sends
 * Firebase Analytics events. The ad is paused before the superclass call, resumed after it, and
 * destroyed before super.onDestroy; a null field skips all three. The static methods let code
 * outside an activity log a screen event or a set of device and preference user properties. Every
 * analytics failure is caught and printed.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

public class ActivityAbstractIxvadex extends FragmentActivity
{
    /**
     * Stays null unless other code assigns it, in which case the lifecycle methods touch no ad.
     */
    AdViewMR adViewGoogle;




    @Override
    public void onPause()
    {
        if (adViewGoogle != null)
        {
            adViewGoogle.pause();
        }

        super.onPause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (adViewGoogle != null)
        {
            adViewGoogle.resume();
        }

    }

    @Override
    public void onDestroy()
    {

        if (adViewGoogle != null)
        {
            adViewGoogle.destroy();
        }

        super.onDestroy();
    }


    public static void reportFirebaseEventScreen(Context context, String tag)
    {
        try
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tag);
            // The tag is used as both the event name and the item name, so it must meet Firebase's
            // event name rules to be logged.
            mFirebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Logs the same event as the static version, with this activity as the context.
     */
    public void reportFirebaseEventScreen(String tag)
    {
        try
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ActivityAbstractIxvadex.this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");

            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tag);

            mFirebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void reportFirebaseUserProperties(Context context)
    {
        try
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // User property values are strings, so each value is joined onto "" to convert it,
            // giving for example "true" or "2.0".
            mFirebaseAnalytics.setUserProperty("isLocationEnabled", "" + HelperWeatherLibrary.isLocationEnabled(context));

            mFirebaseAnalytics.setUserProperty("isUseMetricEnabled", "" + Constants.isUseMetricEnabled(context));
            mFirebaseAnalytics.setUserProperty("is24HourFormat", "" + DateFormat.is24HourFormat(context));
            mFirebaseAnalytics.setUserProperty("isTablet", "" + context.getResources().getBoolean(R.bool.isTablet));
            mFirebaseAnalytics.setUserProperty("density", "" + context.getResources().getDisplayMetrics().density);
            // The property named screenWidthDp carries smallestScreenWidthDp, the smaller of the
            // screen's two dimensions.
            mFirebaseAnalytics.setUserProperty("screenWidthDp", "" + context.getResources().getConfiguration().smallestScreenWidthDp);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
