/*
 * Each control reads its current value from the stored settings and writes changes back at once.
 * The unit controls also set isUnitChanged, which the back press checks to choose between a plain
 * finish and a restart of the main screen. Other buttons open the notification library's style
 * picker, the widget configure screen in edit mode, BuyProActivity and the about screen. An
 * interstitial may show on entry when a stored flag asks for it.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.ixvadex.notificationlibrary.ConstantsNotificationLibrary;
import com.ixvadex.notificationlibrary.SelectNotificationActivity;
import com.ixvadex.weather.clock.library.widget.WidgetAdvancedConfigureFragmentActivity;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weather.neon.R;

import java.util.function.IntConsumer;

/**
 * Settings: units (temperature, wind speed, pressure), the ongoing notification (on/off, its style and
 * colours) and the entries to the other screens. A unit change restarts the main screen on leaving, so
 * every page is drawn again in the new units.
 */
public class ActivitySettings extends Activity {
    /**
     * Set only by the metric checkbox and the unit spinners; the notification controls leave it
     * unchanged.
     */
    boolean isUnitChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        CheckBox checkBoxUseMetric = findViewById(R.id.checkBoxUseMetric);
        checkBoxUseMetric.setChecked(Constants.isUseMetricEnabled(this));
        // The listener is attached after setChecked, so the initial value doesn't count as a
        // change.
        checkBoxUseMetric.setOnCheckedChangeListener((button, isChecked) -> {
            Constants.setUseMetricEnabled(this, isChecked);
            isUnitChanged = true;
        });

        initUnitSpinner(R.id.spinnerUnitWindSpeed, Constants.getIdUnitWindSpeed(this), id -> Constants.setIdUnitWindSpeed(this, id));
        initUnitSpinner(R.id.spinnerUnitPressure, Constants.getIdUnitPressure(this), id -> Constants.setIdUnitPressure(this, id));

        findViewById(R.id.buttonBuyPro).setOnClickListener(v -> startActivity(new Intent(this, BuyProActivity.class)));

        CheckBox checkBoxNotification = findViewById(R.id.checkBoxNotification);
        checkBoxNotification.setChecked(HelperWeatherClockLibrary.isNotificationEnabled(this));
        checkBoxNotification.setOnCheckedChangeListener(
                (button, isChecked) -> HelperWeatherClockLibrary.setNotificationEnabled(this, isChecked));
        findViewById(R.id.buttonNotificationStyle).setOnClickListener(v -> startActivity(new Intent(this, SelectNotificationActivity.class)
                .putExtra("selected_weather_appwidgetid", HelperWeatherClockLibrary.getSelectedWeatherId(this))
                .putExtra("is_use_metric_enabled", Constants.isUseMetricEnabled(this))
                .putExtra("idUnitWindSpeed", Constants.getIdUnitWindSpeed(this))
                .putExtra("idUnitPressure", Constants.getIdUnitPressure(this))
                .putExtra("is_notification_enabled", HelperWeatherClockLibrary.isNotificationEnabled(this))));
        // The configure screen edits the chosen background style or small-icon style in place.
        findViewById(R.id.buttonNotificationColors).setOnClickListener(v -> startActivity(editNotification(
                "notificationId", ConstantsNotificationLibrary.getSelectedNotificationId(this))));
        findViewById(R.id.buttonNotificationIconColors).setOnClickListener(v -> startActivity(editNotification(
                "notificationIconId", ConstantsNotificationLibrary.getSelectedNotificationIconId(this))));

        // The configure screen in edit mode pages through the installed widgets.
        View buttonEditWidgets = findViewById(R.id.buttonEditWidgets);
        // Checked once in onCreate; a widget added while this screen is open shows the button only
        // the next time the screen opens.
        buttonEditWidgets.setVisibility(WidgetHelper.isAnyWidgetAdded(this) ? View.VISIBLE : View.GONE);
        buttonEditWidgets.setOnClickListener(v -> startActivity(
                new Intent(this, WidgetAdvancedConfigureFragmentActivity.class).putExtra("isEditMode", true)));
        findViewById(R.id.buttonAbout).setOnClickListener(v -> startActivity(new Intent(this, AboutTermsActivity.class)));

        // Off unless the flag was stored as true.
        if (getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE).getBoolean("isActiveFullAdsSettings", false)) {
            AdManagerInterstitial.getInstance(this).showInterstitial(this);
        }
    }

    @Override
    public void onBackPressed() {
        // After a unit change, back leads to a fresh main screen instead of the previous activity.
        if (isUnitChanged) {
            restartFirstActivity(this);
        } else {
            super.onBackPressed();
        }
    }

    private Intent editNotification(String idName, int id) {
        // An edit-mode intent for the configure screen with one extra, e.g. ("notificationId", the
        // selected background style id).
        return new Intent(this, WidgetAdvancedConfigureFragmentActivity.class).putExtra("isEditMode", true).putExtra(idName, id);
    }

    /** A new main screen in a cleared task; its onCreate runs every start step again. */
    public static void restartFirstActivity(Activity activityFrom) {
        Intent intent = new Intent(activityFrom, MainFragmentActivity.class);
        // CLEAR_TASK works only together with NEW_TASK; together they finish every activity in the
        // task before the main screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activityFrom.startActivity(intent);
        activityFrom.finish();
    }

    /** Unit ids start at 1, the spinner positions at 0. */
    private void initUnitSpinner(int spinnerId, int unitId, IntConsumer setUnitId) {
        Spinner spinner = findViewById(spinnerId);
        // Position is id - 1, so the default id 1 selects position 0.
        spinner.setSelection(unitId - 1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Holds the last stored id. Spinner reports its initial selection once it is laid out,
            // and this guard keeps that report from counting as a change.
            int selectedUnitId = unitId;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: stored id 2 sits at position 1, so the first callback (1 + 1 == 2) is
                // ignored; picking position 0 stores id 1 and marks the change.
                if (position + 1 != selectedUnitId) {
                    selectedUnitId = position + 1;
                    setUnitId.accept(selectedUnitId);
                    isUnitChanged = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
