package com.ixvadex.weather.clock.library;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The four-day page, whatever its look: the main screen redraws it for the selected city through
 * setFragmentsLayout.
 */
public abstract class FragmentDaysReplacable extends Fragment {

    public abstract void setFragmentsLayout(Activity activity);
}
