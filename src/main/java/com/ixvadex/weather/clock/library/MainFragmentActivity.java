package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.weather.neon.R;

/**
 * The launcher screen: the pages of the selected city over the rotating stars, the first-start
 * location flow, the day details panel and the exit dialog.
 */
public class MainFragmentActivity extends ActivityWeatherAbstract {
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 2;
    private static final String[] DAY_DETAILS_TAGS = {"fragmentDayDetails", "fragmentHourlyDetails", "fragmentDayGraph"};

    /** Day 1..4 whose details are open. */
    public static int dayIdSelected = -1;

    /**
     * The pager's pages in order; each is created with its position as the "num" argument: the
     * city list, the current weather, the four days and the next 24 hours.
     */
    static final String[] PAGE_CLASS_NAMES = {FragmentCityListZip.class.getName(), FragmentBigIconZip.class.getName(),
            Fragment4DayZip.class.getName(), FragmentNext24.class.getName()};

    ViewPager viewPager;
    FragmentCityListZip fragmentCityListZip;
    FragmentBigIconZip fragmentBigIconZip;
    FragmentDaysReplacable fragmentDaysReplacable;
    FragmentNext24 fragmentNext24;
    ProgressDialog progressDialog;
    ValueAnimator bounceAnimator = new ValueAnimator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = findViewById(R.id.main_activity_pager);
        viewPager.setOffscreenPageLimit(PAGE_CLASS_NAMES.length);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // With a selected city the screen opens on its current weather (page 1); opened from a
        // widget it stays on the city list.
        if (geoCellWeatherSelected != null && PAGE_CLASS_NAMES.length > 1
                && !getIntent().getBooleanExtra("is_caming_from_widget", false)) {
            viewPager.setCurrentItem(1);
        }

        findViewById(R.id.imageButtonSettings).setOnClickListener(
                v -> startActivity(new Intent(this, ActivitySettings.class)));
        // The day details panel switches between the day, its hours and their graph.
        int[] dayDetailsButtonIds = {R.id.buttonDayDetails, R.id.buttonDayDetailsHourly, R.id.buttonDayDetailsGraph};
        for (int i = 0; i < dayDetailsButtonIds.length; i++) {
            String tag = DAY_DETAILS_TAGS[i];
            findViewById(dayDetailsButtonIds[i]).setOnClickListener(
                    v -> showOrHideDayDetailsFragment(tag, true, dayIdSelected, true));
        }

        // The pro offer opens once, on the first start that shows ads.
        if (!Constants.isAdsRemoved(this) && !isAppStartSubscriptionShowed()) {
            setAppFirstStartSubscriptionShowedBoolean();
            startActivity(new Intent(this, BuyProActivity.class));
        }

        // The tutorial shows over the app's first start only.
        if (isAppFirstStart()) {
            setAppFirstStartBoolean();
            startActivity(new Intent(this, ActivityTutorial.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates stop on every pause; the first start asks for the permission here.
        manageFusedLocationServices();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen saved and selected a city.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {
            refreshAllFragments();
            if (PAGE_CLASS_NAMES.length > 1) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isMainUi) {
            showOrHideDayDetailsUi(false, dayIdSelected);
            return;
        }
        showExitAppDialog(geoCellWeatherSelected);
    }

    public void showOrHideDayDetailsUi(boolean isShow, int dayId) {
        showOrHideDayDetailsUi(isShow);
        if (isShow) {
            showOrHideDayDetailsFragment(DAY_DETAILS_TAGS[0], true, dayId, true);
            return;
        }
        for (String tag : DAY_DETAILS_TAGS) {
            showOrHideDayDetailsFragment(tag, false, dayId, true);
        }
    }

    /** An interstitial after a day tap while remote config asks for one. */
    public void manageFullAdsDayDetails() {
        if (getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE).getBoolean("isActiveFullAdsDayDetails", false)) {
            AdManagerInterstitial.getInstance(this).showInterstitial(this);
        }
    }

    /** The current-weather page shows the time at the city and its day or night icon. */
    @Override
    public void onReceiveTimeTick() {
        if (fragmentBigIconZip != null && fragmentBigIconZip.isAdded()) {
            fragmentBigIconZip.setFragmentsLayout(this);
        }
    }

    /** No page shows the battery. */
    @Override
    public void onReceiveBatteryChange() {
    }

    @Override
    public void refreshAllFragments() {
        FragmentCityListZip.refreshFragmentCityList(this, fragmentCityListZip);
        if (fragmentBigIconZip != null && fragmentBigIconZip.isAdded()) {
            fragmentBigIconZip.setFragmentsLayout(this);
        }
        if (fragmentDaysReplacable != null && fragmentDaysReplacable.isAdded()) {
            fragmentDaysReplacable.setFragmentsLayout(this);
        }
        if (fragmentNext24 != null && fragmentNext24.isAdded()) {
            fragmentNext24.setFragmentsLayout(this);
        }
        HelperWeatherClockLibrary.updateAllExceptWidget(this);
    }

    /** Its widget table exists only while the current-weather page is added. */
    @Override
    public void setSecondFragmentLayout_LastRefreshTimeInformation() {
        if (fragmentBigIconZip != null && fragmentBigIconZip.isAdded()) {
            fragmentBigIconZip.setSecondFragmentLayout_LastRefreshTimeInformation(this);
        }
    }

    @Override
    public FragmentCityListZip getFragmentCityListZip() {
        return fragmentCityListZip;
    }

    @Override
    public void showProgressDialog(Context context) {
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_progress_dialog), true);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The pager swings four times to hint that there are more pages. */
    @Override
    public void handleBounceAnimations() {
        if (bounceAnimator.isRunning()) {
            return;
        }
        bounceAnimator = ValueAnimator.ofInt(0, (int) (-40 * getResources().getDisplayMetrics().density));
        bounceAnimator.setDuration(150);
        bounceAnimator.setRepeatCount(3);
        bounceAnimator.addUpdateListener(a -> viewPager.setTranslationX((Integer) a.getAnimatedValue()));
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewPager.setTranslationX(0);
            }
        });
        bounceAnimator.start();
    }

    class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return PAGE_CLASS_NAMES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("num", position);
            return Fragment.instantiate(MainFragmentActivity.this, PAGE_CLASS_NAMES[position], bundle);
        }

        /** Keeps the page instances the screen refreshes, also those restored by the manager. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof FragmentCityListZip) {
                fragmentCityListZip = (FragmentCityListZip) fragment;
            } else if (fragment instanceof FragmentBigIconZip) {
                fragmentBigIconZip = (FragmentBigIconZip) fragment;
            } else if (fragment instanceof FragmentDaysReplacable) {
                fragmentDaysReplacable = (FragmentDaysReplacable) fragment;
            } else if (fragment instanceof FragmentNext24) {
                fragmentNext24 = (FragmentNext24) fragment;
            }
            return fragment;
        }
    }
}
