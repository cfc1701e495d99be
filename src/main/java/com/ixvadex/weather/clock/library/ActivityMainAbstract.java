/*
 * Base activity for the main screen that starts a remote config fetch, routes purchase and
 * subscription updates from the shared billing lifecycle object, and then shows ads, runs the
 * consent flow or removes ads, before setting up the rating prompt and an in-app update check. The
 * remote config fetch finishes asynchronously, so the update decision made later in onCreate reads
 * previously activated or default values, not this fetch's result. Subclasses use the helpers to
 * fade containers in and out, swap day-detail fragments and show the exit dialog. Closing the
 * consent form sets a flag that onResume uses to either retry consent or drop ads.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ixvadex.consent.ConsentFormListenerMR;
import com.ixvadex.consent.ConsentFormMR;
import com.ixvadex.consent.ConsentInfoUpdateListenerMR;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.consent.ConsentStatusMR;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigSettingsMR;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public abstract class ActivityMainAbstract extends ActivityUnityAbstract {

    /**
     * Set to this activity at the start of onCreate.
     */
    public Context context;

    /**
     * True while the main container is the visible screen; showOrHideMainUi and
     * showOrHideDayDetailsUi update it as soon as they start, before their fade animations end.
     */
    public boolean isMainUi = true;

    //Billing section
    private BillingClientLifecycle billingClientLifecycle;
    /**
     * Assigned in initRemoteConfig, which onCreate runs first, so the update checks and the
     * privacy URL lookup always find it set.
     */
    private FirebaseRemoteConfigMR firebaseRemoteConfig;
    /**
     * Holds the most recently built consent form so displayConsentForm can skip building another
     * while one is showing.
     */
    private ConsentFormMR consentForm;

    /**
     * Set only when the user closes the consent form; nothing here sets it back to false, so every
     * later onResume re-checks consent.
     */
    boolean onConsentFormClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        //Firebase RemoteConfig
        initRemoteConfig();

        /**
         * Observe purchase and subscription updates emitted by BillingClientLifecycle
         * and register the received purchases.
         * */
        // BillingClient events depend on the BillingClient lifecycle.
        billingClientLifecycle = ((ApplicationMain) getApplication()).getBillingClientLifecycle();
        getLifecycle().addObserver(billingClientLifecycle);
        // The observer is tied to this activity's lifecycle, so it receives updates only while the
        // activity is active. Null lists are skipped, and "inapp" marks one-time purchases, while
        // the subscription observer below passes "subs".
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    BuyProActivity.registerPurchasesAndSubscriptions(ActivityMainAbstract.this, billingClientLifecycle, purchases, "inapp");
                }
            }
        });
        billingClientLifecycle.subscriptionUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    BuyProActivity.registerPurchasesAndSubscriptions(ActivityMainAbstract.this, billingClientLifecycle, purchases, "subs");
                }
            }
        });

        Log.d(Constants.LOG_TAG, "Consent: Constants.isAdsRemoved=" + Constants.isAdsRemoved(this) + " Constants.isConsentGDPRTaken()=" + Constants.isConsentGDPRTaken(this));
        // Three paths: ads removed leads to removeAds; consent already recorded starts ads with
        // true as the second argument and runs the banner hook; otherwise consent is requested
        // first and ads start later from the consent callbacks.
        if (!Constants.isAdsRemoved(this)) {
            if (Constants.isConsentGDPRTaken(this)) {
                initializeAds((LinearLayout) findViewById(R.id.linearLayoutForAd), true);
                manageBuyProBannerAds();
            } else {
                manageConsent((LinearLayout) findViewById(R.id.linearLayoutForAd));
            }
        } else {
            removeAds();
        }

        // The rating prompt and the update check run after the ad setup. The update check reads
        // remote config values already active, not those from the fetch started above.
        initRateDialog();


        manageUpdateManager(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Example: the user picks ad-free in the consent form, BuyProActivity opens, and the user
        // returns without buying. Consent is still not recorded and ads are not removed, so
        // consent is requested again; had the purchase gone through, ads are removed instead.
        if (onConsentFormClosed == true) {
            if (!Constants.isConsentGDPRTaken(this)) {
                if (Constants.isAdsRemoved(this)) {
                    removeAds();
                } else {
                    manageConsent((LinearLayout) findViewById(R.id.linearLayoutForAd));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The update listener holds this activity, so it goes with it; a new start registers again.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onDestroy();
    }

    /**
     * Empty hook for subclasses, called from onCreate only after ads were started with consent
     * already recorded.
     */
    protected void manageBuyProBannerAds() {
    }

    /**
     * Prompt once the app has been installed for 5 days and launched 5 times, with a later button
     * whose reminder waits 3 days. monitor() runs before the show call so this launch is counted
     * in the conditions.
     */
    public void initRateDialog() {
        AppRate appRate = AppRate.with(this);
        appRate.setInstallDays(5);
        appRate.setLaunchTimes(5);
        appRate.setRemindInterval(3);
        appRate.setShowLaterButton(true);
        appRate.setDebug(false);
        //Set callback
        appRate.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClickButton(int which) {
                // Only logs which dialog button was pressed.
                Log.d(MainFragmentActivity.class.getName(), Integer.toString(which));
            }
        });
        appRate.monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void closeLoadingScreen() {
    }

    /**
     * When the stored "don't show again" flag is true, the activity finishes at once without any
     * dialog. Otherwise the main UI fades out and the dialog takes over until Yes finishes the
     * activity or the dialog is dismissed.
     */
    protected void showExitAppDialog(final GeoCellWeather geoCellWeather) {
        final SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isDontShowCheckbox = prefs.getBoolean("is_leave_app_dont_show_again_checked", false);
        if (isDontShowCheckbox) {
            finish();
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();

        showOrHideMainUi(false);
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_with_TranslucentNavigation);

        // These style colors are static fields shared by every StyleText view. They are set before
        // setContentView so they are in place when the dialog layout is inflated, and the chosen
        // set depends on the application id returned by Constants.
        if(Constants.getApplicationWeatherClockId() == 2) {
            StyleTextImageButton.integerPrimaryStrokeColor=ApplicationMain.getIntegerPrimaryStrokeColor(this);
        }


        if(Constants.getApplicationWeatherClockId() == 3||Constants.getApplicationWeatherClockId() == 9||Constants.getApplicationWeatherClockId() == 8) {
            StyleTextCheckBox.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
            StyleTextImageButton.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
        }else{
            StyleTextCheckBox.integerPrimaryGlowColor = android.graphics.Color.TRANSPARENT;
            StyleTextImageButton.integerPrimaryMainColor=ApplicationMain.getIntegerSecondaryMainColor(this);
            StyleTextImageButton.integerPrimarySecondaryColor=ApplicationMain.getIntegerPrimaryMainColor(this);
        }

        dialog.setContentView(R.layout.dialog_exit_app);
        // The bottom line image is always set. The info widget image is set only when a bitmap
        // could be rendered, so a null result leaves the layout's default in place.
        final Bitmap bitmapLine = HelperWeatherClockLibrary.getBitmapBottomLine(getApplicationContext());
        ((ImageView) dialog.findViewById(R.id.imageViewBottomLineAfterAds)).setImageBitmap(bitmapLine);
        Bitmap bitmapInfoWidget = getExitAdsInfoWidget(geoCellWeather);
        if (bitmapInfoWidget != null) {
            ImageView imageViewInfoWidget4x1 = dialog.findViewById(R.id.imageViewInfoWidget4x1);
            imageViewInfoWidget4x1.setImageBitmap(bitmapInfoWidget);
        }
        if (!Constants.isAdsRemoved(getApplicationContext())) {
            // A view can have only one parent, so the leave-app ad is detached by clearing its
            // current parent before it is added to the dialog's ad container. Note that
            // removeAllViews also drops any other children of that parent.
            if (linearLayoutForLeaveAppAd != null) {
                LinearLayout linearLayoutAdsParent = (LinearLayout) linearLayoutForLeaveAppAd.getParent();
                if (linearLayoutAdsParent != null) {
                    linearLayoutAdsParent.removeAllViews();
                }
                LinearLayout linearLayoutForAd = (LinearLayout) dialog.findViewById(R.id.linearLayoutForAd);
                linearLayoutForAd.addView(linearLayoutForLeaveAppAd);
            }
        }

        // The found views are cast to the library's styled types before being used as plain
        // CheckBox and ImageButton.
        final CheckBox styleTextCheckBoxDontShowAgain = (StyleTextCheckBox) dialog.findViewById(R.id.styleTextCheckBoxDontShowAgain);        final ImageButton imageButtonYes = (StyleTextImageButton) dialog.findViewById(R.id.styleTextImageButtonYes);
        final ImageButton imageButtonNo = (StyleTextImageButton) dialog.findViewById(R.id.styleTextImageButtonNo);

        styleTextCheckBoxDontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each change is written at once with apply(), so the last state of the checkbox decides
        // whether the next call to showExitAppDialog skips the dialog.
        styleTextCheckBoxDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("is_leave_app_dont_show_again_checked", isChecked);
                editor.apply();
            }
        });

        // finish() runs before dismiss(), so the dismiss listener sees isFinishing() as true and
        // does not fade the main UI back in.
        imageButtonYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

                dialog.dismiss();
            }
        });

        imageButtonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOrHideMainUi(true);
                dialog.dismiss();
            }
        });
        // Also runs on back press or an outside tap, which restores the main UI unless the
        // activity is already finishing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFinishing()) {
                    return;
                }
                showOrHideMainUi(true);
            }
        });

        dialog.show();

    }


    /**
     * Returns null only when this is not the alarm clock app and there is no weather data; an
     * alarm clock app renders the widget even with null weather. The style comes from
     * "widget_exit_info.zip" in the "main" asset folder, with its font glow recolored to the
     * primary glow color before rendering.
     */
    private Bitmap getExitAdsInfoWidget(GeoCellWeather geoCellWeather) {
        if (!Constants.isApplicationAlarmClock() && geoCellWeather == null) {
            return null;
        }
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleInfoWidget4x1 = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_exit_info.zip");
        widgetStyleInfoWidget4x1.setZipAssetFolderName("main");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleInfoWidget4x1, ApplicationMain.getIntegerPrimaryGlowColor(this));
        return generateBitmap.getBitmapByWidgetStyle(ActivityMainAbstract.this, widgetStyleInfoWidget4x1, false, geoCellWeather);
    }


    /**
     * Custom settings are applied only when the application carries the debuggable flag. Defaults
     * are registered before the fetch so the getters have fallback values if the fetch fails.
     */
    protected void initRemoteConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfigMR.getInstance();

        // Apply custom config settings in debuggable builds only.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            FirebaseRemoteConfigSettingsMR configSettings = new FirebaseRemoteConfigSettingsMR.BuilderMR().build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        }

        // Set default Remote Config parameter values.
        setDefaultsToRemoteConfig(this, firebaseRemoteConfig);

        fetchConfigs();
    }

    /**
     * Public so subclasses can supply other defaults; the base version uses only the XML resource
     * and ignores the context.
     */
    public void setDefaultsToRemoteConfig(Context context, FirebaseRemoteConfigMR firebaseRemoteConfig) {
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private void fetchConfigs() {
        Log.d(Constants.LOG_TAG, "fetchConfigs Fetch");
        // The listener is registered with this activity, so the task library drops it when the
        // activity stops. processRemoteConfigSettings runs on both success and failure, so the
        // preferences are always written from whatever values are active.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d(Constants.LOG_TAG, "Config params updated: " + updated);
                    Log.d(Constants.LOG_TAG, "Fetch and activate succeeded");
                } else {
                    Log.d(Constants.LOG_TAG, "Fetch failed");
                }
                processRemoteConfigSettings();
            }
        });
    }

    /**
     * Copies the three full-screen ad flags from remote config into shared preferences, where
     * other code can read them without the remote config object.
     */
    private void processRemoteConfigSettings() {
        // Store the fetched full-screen ads flags in shared preferences
        Log.d(Constants.LOG_TAG, "Fetch Succeeded versionStreetPojoList =" + firebaseRemoteConfig.getLong("versionStreetPojoList"));


        boolean isActiveFullAdsStartApp = firebaseRemoteConfig.getBoolean("isActiveFullAdsStartApp");
        boolean isActiveFullAdsSettings = firebaseRemoteConfig.getBoolean("isActiveFullAdsSettings");
        boolean isActiveFullAdsDayDetails = firebaseRemoteConfig.getBoolean("isActiveFullAdsDayDetails");
        final SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isActiveFullAdsStartApp", isActiveFullAdsStartApp);
        editor.putBoolean("isActiveFullAdsSettings", isActiveFullAdsSettings);
        editor.putBoolean("isActiveFullAdsDayDetails", isActiveFullAdsDayDetails);
        editor.apply();
    }

    /**
     * Hide or show for all applications
     *
     * @param isShow
     */

    protected void showOrHideMainUi(boolean isShow) {
        // When showing, processUnityWeatherStates runs before the fade-in so the main screen's
        // weather state is processed again on return.
        if (isShow) {
            getActivity();
            processUnityWeatherStates(this);
        }

        // isMainUi changes right away, while the 400 ms fade is still running.
        showOrHideUi(R.id.relativeLayoutMainContainerSecondCore, isShow);
        isMainUi = isShow;
    }

    /**
     * Fades the current container to alpha 0 over 400 ms, sets it to GONE at the end, and only
     * then starts showing the new one, so both are never visible at the same time.
     */
    protected void replaceUiWithAnimation(int currentId, final int newId) {
        final RelativeLayout relativeLayoutCurrent = (RelativeLayout) findViewById(currentId);
        relativeLayoutCurrent.animate()
                .alpha(0f)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        relativeLayoutCurrent.setVisibility(View.GONE);
                        showOrHideUi(newId, true);
                    }
                });
    }

    /**
     * The visibility is applied only when the 400 ms alpha animation ends: hiding fades to 0 and
     * then sets GONE, and showing fades to 1 and then sets VISIBLE.
     */
    protected void showOrHideUi(int id, boolean isShow) {
        final RelativeLayout relativeLayout = findViewById(id);
        final int visibility;
        final float alpha;

        if (isShow) {
            visibility = View.VISIBLE;
            alpha = 1f;
        } else {
            visibility = View.GONE;
            alpha = 0f;
        }

        relativeLayout.animate()
                .alpha(alpha)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        relativeLayout.setVisibility(visibility);
                    }
                });
    }

    /**
     * Show or hide Day details UI
     *
     * @param isShow
     */
    protected void showOrHideDayDetailsUi(boolean isShow) {
        // isMainUi is the inverse of isShow and is set before either animation starts.
        isMainUi = !isShow;
        if (isShow) {
            replaceUiWithAnimation(R.id.relativeLayoutMainContainerSecondCore, R.id.relativeLayoutContainerForDayDetails);
        } else {
            replaceUiWithAnimation(R.id.relativeLayoutContainerForDayDetails, R.id.relativeLayoutMainContainerSecondCore);
            // Returning to the main screen also reprocesses the weather states, as
            // showOrHideMainUi(true) does.
            getActivity();
            processUnityWeatherStates(this);
        }
    }

    /**
     * packageName serves both as the kind of fragment to create and as its transaction tag, which
     * lets a later hide find the same fragment by tag. Hiding when no fragment has that tag does
     * nothing.
     */
    protected void showOrHideDayDetailsFragment(String packageName, boolean isShow, int dayId, boolean isUseFragmentAnimation) {

        Fragment fragmentDayDetails = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isShow) {
            fragmentDayDetails = getCreateFragmentByTag(packageName, dayId);
        } else {
            fragmentDayDetails = getFragmentByTag(packageName, isShow, dayId);
            if (fragmentDayDetails == null) {
                return;
            }
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isShow) {
            if (isUseFragmentAnimation) {
                // The two branches differ only in the fade animations used as enter and exit
                // transitions.
                fragmentTransaction.setCustomAnimations(
                        android.R.animator.fade_in, android.R.animator.fade_out);
                fragmentTransaction.replace(R.id.linearLayoutForDayDetailsFragment, fragmentDayDetails, packageName);
                fragmentTransaction.show(fragmentDayDetails);
            } else {
                fragmentTransaction.replace(R.id.linearLayoutForDayDetailsFragment, fragmentDayDetails, packageName);
                fragmentTransaction.show(fragmentDayDetails);
            }
        } else {
            if (isUseFragmentAnimation) {
                fragmentTransaction.setCustomAnimations(
                        android.R.animator.fade_in, android.R.animator.fade_out);
                fragmentTransaction.remove(fragmentDayDetails);
            } else {
                fragmentTransaction.remove(fragmentDayDetails);
            }

        }
        // commit() schedules the transaction on the main thread rather than applying it
        // immediately.
        fragmentTransaction.commit();

    }

    /**
     * Returns the fragment added under the tag, or null. When isShow is true its arguments are
     * replaced with the new dayId, but this class calls it only with false, so arguments stay
     * unchanged here.
     */
    public Fragment getFragmentByTag(String packageName, boolean isShow, int dayId) {

        Fragment fragmentDayDetails = getSupportFragmentManager().findFragmentByTag(packageName);
        if (fragmentDayDetails == null) {

            return null;
        }
        if (isShow) {
            Bundle arguments = new Bundle();
            arguments.putInt("dayId", dayId);
            fragmentDayDetails.setArguments(arguments);
        }
        return fragmentDayDetails;
    }

    /**
     * Maps a tag to a new fragment: "fragmentDayDetails" gives FragmentDayDetails,
     * "fragmentHourlyDetails" gives FragmentDayDetailList, and "fragmentDayGraph" gives
     * FragmentDayGraph; any other tag gives null. Example: ("fragmentDayGraph", 2) returns a
     * FragmentDayGraph whose arguments hold dayId 2.
     */
    public Fragment getCreateFragmentByTag(String packageName, int dayId) {
        Fragment fragmentDayDetails = null;
        Bundle arguments = new Bundle();
        arguments.putInt("dayId", dayId);

        if (packageName.equals("fragmentDayDetails")) {
            fragmentDayDetails = new FragmentDayDetails();
        }

        if (packageName.equals("fragmentHourlyDetails")) {
            fragmentDayDetails = new FragmentDayDetailList();
        }

        if (packageName.equals("fragmentDayGraph")) {
            fragmentDayDetails = new FragmentDayGraph();
        }

        if (fragmentDayDetails == null) {

            return null;
        }
        fragmentDayDetails.setArguments(arguments);

        return fragmentDayDetails;
    }

    /**
     * Reads true until setAppFirstStartBoolean stores false; both use the same key in the shared
     * preferences file.
     */
    protected boolean isAppFirstStart() {
        final SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("isAppFirstStart", true);
    }

    protected void setAppFirstStartBoolean() {
        final SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAppFirstStart", false);
        editor.apply();
    }


    /**
     * Reads false until setAppFirstStartSubscriptionShowedBoolean stores true.
     */
    protected boolean isAppStartSubscriptionShowed() {
        final SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("isAppStartSubscriptionShowed", false);
    }

    protected void setAppFirstStartSubscriptionShowedBoolean() {
        final SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAppStartSubscriptionShowed", true);
        editor.apply();
    }

    /**
     * Returns this activity itself.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * Reads a comma-separated list from remote config and returns true if any entry parses to 480.
     * Example: "470,480" is true, while "" splits to one empty entry that fails to parse and gives
     * false. Entries with spaces, such as " 480", fail parseInt and do not match.
     */
    public boolean isUpdateNeedIMMEDIATE(Context context) {
        String versionsStr = firebaseRemoteConfig.getString("versionUpdateIMMEDIATE");
        if (versionsStr == null) {
            return false;
        }
        String[] versionsStrArray = versionsStr.split(",");
        if (versionsStrArray == null) {
            return false;
        }
        if (versionsStrArray.length == 0) {
            return false;
        }
        int versionCode = 0;
        for (int i = 0; i < versionsStrArray.length; i++) {
            try {
                versionCode = Integer.parseInt(versionsStrArray[i]);
            } catch (Exception e) {
            }
            if (480 == versionCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same parsing as isUpdateNeedIMMEDIATE, but it reads the "versionUpdateFLEXIBLE" list.
     */
    public boolean isUpdateNeedFlexible(Context context) {
        String versionsStr = firebaseRemoteConfig.getString("versionUpdateFLEXIBLE");
        if (versionsStr == null) {
            return false;
        }
        String[] versionsStrArray = versionsStr.split(",");
        if (versionsStrArray == null) {
            return false;
        }
        if (versionsStrArray.length == 0) {
            return false;
        }
        int versionCode = 0;
        for (int i = 0; i < versionsStrArray.length; i++) {
            try {
                versionCode = Integer.parseInt(versionsStrArray[i]);
            } catch (Exception e) {
            }
            if (480 == versionCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * A value of 0, which is also what the remote config getter returns for a missing key,
     * disables this check. Otherwise the check is true only when the minimum exceeds 480: 481
     * gives true, and 480 gives false.
     */
    public boolean isUpdateNeedMinVersion(Context context) {

        long appVersionMinWorking = firebaseRemoteConfig.getLong("appVersionMinWorking");
        if (appVersionMinWorking == 0) {
            return false;
        }
        if (480 < appVersionMinWorking) {
            return true;
        }
        return false;
    }

    /**
     * True if any of the three checks passes; manageUpdateManager then evaluates them again to
     * pick the update type.
     */
    public boolean isUpdateNeed(Context context) {
        if (isUpdateNeedMinVersion(context)) {
            return true;
        }

        if (isUpdateNeedFlexible(context)) {
            return true;
        }

        if (isUpdateNeedIMMEDIATE(context)) {
            return true;
        }

        return false;
    }


    //Managing Update Manager
    AppUpdateManager appUpdateManager;

    /**
     * Returns early unless an update is needed. IMMEDIATE wins over FLEXIBLE: for example, a
     * minimum of 500 together with 480 in the flexible list still gives IMMEDIATE.
     */
    public void manageUpdateManager(Context context) {
        if (!isUpdateNeed(context)) {
            return;
        }

        final int updateType;
        if (isUpdateNeedIMMEDIATE(context) || isUpdateNeedMinVersion(context)) {
            updateType = AppUpdateType.IMMEDIATE;
        } else {
            updateType = AppUpdateType.FLEXIBLE;
        }

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(context);

        // Returns a task that is used to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // The state listener is registered before the flow starts, so a DOWNLOADED state from
            // a flexible update reaches popupSnackbarForCompleteUpdate. The flow is started with
            // this activity and request code 1.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                try {
                    // Before starting an update, register a listener for updates.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    // Start an update.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, this, 1);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate();
            } else {
                Log.e(Constants.LOG_TAG, "checkForAppUpdateAvailability: something else");
            }
        });
    }

    /* Displays the snackbar notification and call to action. */
    private void popupSnackbarForCompleteUpdate() {
        // The listener is unregistered first, so later state updates do not show another snackbar.
        // The layout must contain main_activity_pager, because Snackbar.make needs a view from
        // which to find its parent.
        if (appUpdateManager == null) {
            return;
        }
        appUpdateManager.unregisterListener(installStateUpdatedListener);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_activity_pager), "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE);
        // completeUpdate() installs the downloaded update and restarts the app.
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(android.graphics.Color.RED);
        snackbar.show();
    }

    // Create a listener to track request state updates.
    InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            state.bytesDownloaded();
            state.totalBytesToDownload();
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        } else if (state.installStatus() != InstallStatus.INSTALLED) {
            Log.i(Constants.LOG_TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
        }
    };


    /**
     * Asks for the consent status. Inside the EEA or at an unknown location, UNKNOWN opens the
     * form, while a stored choice sets the personalized flag and starts ads without recording
     * consent as taken, so the next onCreate asks again. Elsewhere, consent is recorded and
     * personalized ads start. On failure the result is only logged and no ads start.
     */
    public void manageConsent(LinearLayout linearLayoutForAd) {
        Log.d(Constants.LOG_TAG, "Consent: manageConsent");
        String publisherId = "pub-0000000000000000";

        ConsentInformationMR consentInformation = FragmentActivityAbstractAds.getConsentInformation(this);
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListenerMR() {
            @Override
            public void onConsentInfoUpdated(ConsentStatusMR consentStatus) {
                Log.d(Constants.LOG_TAG, "Consent: onConsentInfoUpdated");
                // User's consent status successfully updated.
                if (ConsentInformationMR.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    //In EU
                    switch (consentStatus) {
                        case UNKNOWN:
                            // User is in the European Economic Area (EEA), and they haven't made
                            // a decision on the type of ads they would like to see. Get consent.
                            displayConsentForm(linearLayoutForAd);
                            break;
                        case PERSONALIZED:
                            // User is in the EEA, and they've agreed to seeing personalized ads.
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                            initializeAds(linearLayoutForAd, true);
                            break;
                        case NON_PERSONALIZED:
                            // User is in the EEA and has consented to seeing non-personalized ads.
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, false);
                            initializeAds(linearLayoutForAd, false);
                            break;
                    }
                } else {
                    //Rest of the world
                    Log.d(Constants.LOG_TAG, "Consent: Not in EU, displaying normal ads");
                    Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                    initializeAds(linearLayoutForAd, true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(Constants.LOG_TAG, "Consent: onFailedToUpdateConsentInfo");
                // User's consent status failed to update.
            }
        });
    }

    // Handles showing the consent form.
    private void displayConsentForm(LinearLayout linearLayoutForAd) {
        // Prevents a second form while one is already showing, since onResume can call
        // manageConsent again.
        if (consentForm != null && consentForm.isShowing()) {
            return;
        }
        // The privacy URL comes from remote config; a malformed string leaves it null, and that
        // null is passed to the form builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(firebaseRemoteConfig.getString("urlPrivacy"));
        } catch (MalformedURLException e) {
            Log.e(Constants.LOG_TAG, "Error processing privacy policy url", e);
        }

        consentForm = new ConsentFormMR
                .BuilderMR(this, privacyUrl)
                .withListenerMR(new ConsentFormListenerMR() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        try {
                            // The form is shown only if the activity is not finishing; a
                            // BadTokenException, thrown when the window cannot be attached, is
                            // swallowed.
                            if (!isFinishing()) {
                                consentForm.show();
                            }
                        } catch (WindowManager.BadTokenException e) {
                            // Activity isn't in Resumed state. So we shouldn't show dialog.
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatusMR consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        ActivityMainAbstract.this.onConsentFormClosed = true;
                        // Choosing ad-free opens BuyProActivity in a new task and returns without
                        // recording consent, so onResume either removes ads after a purchase or
                        // asks again.
                        if (userPrefersAdFree) {
                            Intent activityBuyProIn = new Intent(ActivityMainAbstract.this, BuyProActivity.class);
                            activityBuyProIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityBuyProIn);
                            return;
                        }

                        // Only PERSONALIZED allows personalized ads; any other closing status
                        // starts non-personalized ads. Consent is recorded in both cases.
                        boolean arePersonalAdsAllowed = consentStatus.equals(ConsentStatusMR.PERSONALIZED);
                        Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                        Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, arePersonalAdsAllowed);
                        initializeAds(linearLayoutForAd, arePersonalAdsAllowed);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Log.e(Constants.LOG_TAG, "Error loading consent form: " + errorDescription);
                        // On a form error, personalized ads are allowed and started, and consent
                        // is not recorded, so the next launch asks again.
                        Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                        initializeAds(linearLayoutForAd, true);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        consentForm.load();
    }

    /**
     * Resets the stored consent status to UNKNOWN and the taken flag to false, then restarts the
     * first activity, so the next onCreate runs manageConsent and shows the form to EEA users.
     */
    public static void clearConsentAndRestartApp(Activity activityFrom) {
        //Remove personalized ads
        FragmentActivityAbstractAds.getConsentInformation(activityFrom).setConsentStatus(ConsentStatusMR.UNKNOWN);
        Constants.setConsentGDPRTaken(activityFrom, false);
        ActivitySettings.restartFirstActivity(activityFrom);
    }
}
