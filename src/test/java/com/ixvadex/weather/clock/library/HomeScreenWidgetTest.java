/*
 * Exercises the weather-clock home-screen widgets from start to end. Widgets are created through
 * ShadowAppWidgetManager and configured through the screen that the provider's XML names. They are
 * read back as the bitmap in their views, whose description lists each drawn text with its colour.
 * Each test starts as a new process: AsyncTasks run inline, the per-widget refresh map and
 * HelperWeatherLibrary's weather cache are emptied, and metric units are on. Cities are saved as
 * the app saves them, with weather fetched from the in-process stub server when asked. Later steps
 * go through the alarms, jobs, broadcasts and keep-alive foreground service that keep widgets
 * current.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.location.LocationResult;
import com.ixvadex.weather.clock.library.widget.WidgetAbstract;
import com.ixvadex.weather.clock.library.widget.WidgetAdvancedConfigureFragmentActivity;
import com.ixvadex.weather.clock.library.widget.WidgetWeatherClockOneFour;
import com.ixvadex.weather.clock.library.widget.WidgetWeatherClockTwoTwo;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesigncommonlibrary.ShadowTextPicture;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServerRule;

/**
 * Home-screen widgets as a user meets them: the launcher adds a provider of the manifest and opens
 * the configure screen its XML names; the receivers and services the widgets start keep them
 * current. The stub weather server runs in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTextPicture.class, MainFragmentActivityTest.ShadowFusedLocationProviderClient.class})
public class HomeScreenWidgetTest {
    // As a ClassRule, one stub server starts before the first test and stops after the last.
    @ClassRule
    public static final StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    // These shadows of the widget manager and alarm manager create widgets, read their views and
    // inspect scheduled alarms.
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** A new install in a new process. */
    @Before
    public void newProcess() throws Exception {
        // AsyncTask work runs on the calling thread, so a drawing or fetch has run by the time the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WidgetAbstract.concurrentHashMapRefreshWidgetInformationPojoAll.clear();
        // The weather cache is a private static map, reached by reflection and emptied; otherwise
        // cities from an earlier test would carry over.
        java.lang.reflect.Field memory = HelperWeatherLibrary.class.getDeclaredField("geoCellWeatherMemory");
        memory.setAccessible(true);
        ((java.util.Map<?, ?>) memory.get(null)).clear();
        // Metric, so the drawn temperature matches getTempatureCelcius in the asserts.
        Constants.setUseMetricEnabled(app, true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A city saved as the search screen saves one, its weather fetched or not yet. */
    private GeoCellWeather addCity(double latitude, double longitude, boolean isMyLocation, boolean fetch) {
        GeoCellWeather city = new GeoCellWeather();
        city.setLatitude(latitude);
        city.setLongitude(longitude);
        // The device-location city gets the id "mylocation"; any other gets "latitude,longitude",
        // for example "48.867,2.333".
        city.setGeoCellId(isMyLocation ? "mylocation" : latitude + "," + longitude);
        city.setUseMyLocationEnabled(isMyLocation);
        // A new id is added to the city and mapped to its geo cell id, and the city is then
        // written to preferences.
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(app);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(city, id);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(app, id, city.getGeoCellId());
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(app, city);
        if (fetch) {
            // Idling lets the fetch's result, posted to the main thread, be stored before the city
            // is returned.
            HelperWeatherClockLibrary.requestWeather(app, city, false);
            idle();
        }
        return city;
    }

    /** The launcher adds the widget and opens the configure screen its provider XML names. */
    private WidgetAdvancedConfigureFragmentActivity addWidget(Class<? extends WidgetAbstract> provider) throws Exception {
        // Registers a widget of this provider with the common layout and returns its new app
        // widget id.
        int id = widgets.createWidget(provider, R.layout.widget_weather_clock);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        // Finds the provider XML through the receiver's appwidget meta-data, as a launcher does.
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlPullParser.START_TAG) ;
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Fails unless the manifest declares an activity that matches this action and class.
        assertNotNull(app.getPackageManager().resolveActivity(configure, 0));
        return Robolectric.buildActivity(WidgetAdvancedConfigureFragmentActivity.class, configure).setup().get();
    }

    /** Adds the widget and confirms the configure screen's first style as it comes. */
    private int addConfiguredWidget(Class<? extends WidgetAbstract> provider) throws Exception {
        WidgetAdvancedConfigureFragmentActivity configure = addWidget(provider);
        confirm(configure);
        // The widget id comes back from the launch intent; 0 would mean the extra is missing.
        return configure.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    private static void confirm(WidgetAdvancedConfigureFragmentActivity configure) {
        configure.findViewById(R.id.addToWidgetButton).performClick();
        // RESULT_OK tells a launcher to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertTrue(configure.isFinishing());
    }

    private Bitmap shown(int appWidgetId) {
        ImageView imageView = widgets.getViewFor(appWidgetId).findViewById(R.id.imageViewWidget);
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    /** What the widget's picture holds: each text with its colour, "path" for a weather icon. */
    private String drawn(int appWidgetId) {
        return shadowOf(shown(appWidgetId)).getDescription();
    }

    private static String clock() {
        Calendar now = Calendar.getInstance();
        // Builds the clock's text as drawn, in the default time zone; for example, 9:05 gives
        // "text 09:05 ".
        return String.format(Locale.US, "text %02d:%02d ", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /** The keep-alive service as the widget's provider asked for it, running with its receivers. */
    private ServiceController<ServiceForegroundForRemoteViewsV26> startKeepAliveService() throws Exception {
        // The service was only asked for; this builds it from that same intent and runs its start
        // command.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceForegroundForRemoteViewsV26.class.getName(), start.getComponent().getClassName());
        ServiceController<ServiceForegroundForRemoteViewsV26> service =
                Robolectric.buildService(ServiceForegroundForRemoteViewsV26.class, start).create().startCommand(0, 1);
        // Waits until the service has registered its screen receiver, before any broadcast that
        // needs it is sent.
        MainFragmentActivityTest.waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ScreenOnOffBroadcastReceiver));
        // Cleared, so later getNextStartedService calls see only new starts.
        shadowOf(app).clearStartedServices();
        return service;
    }

    @Test
    public void addedWidgetsShowTheSelectedCityInThePickedStyleAndColour() throws Exception {
        // Paris, with weather fetched; the expected text is its Celsius value followed by a degree
        // sign.
        String temperature = addCity(48.867, 2.333, false, true).getCurrent().getTempatureCelcius() + "°";

        // 4x1: the first text (the place name) picked in the item gallery, red from the colour picker.
        WidgetAdvancedConfigureFragmentActivity configure = addWidget(WidgetWeatherClockOneFour.class);
        int oneFour = configure.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        Gallery items = configure.findViewById(R.id.galleryForNextGenItems);
        // Gallery item 1 is the place name, and its preview already shows the saved city.
        ImageView placeName = (ImageView) items.getAdapter().getView(1, null, items);
        assertTrue(shadowOf(((BitmapDrawable) placeName.getDrawable()).getBitmap()).getDescription().contains("text Paris "));
        items.setSelection(1);
        idle();
        configure.findViewById(R.id.buttonAdvanced).performClick();
        // Red is set only for the main colour; the other texts keep the colour the style came
        // with.
        pickColour(configure, R.id.buttonMainColor, 0xFFFF0000);
        confirm(configure);

        // 2x2: the first preset swatch (white text glowing in the preset's colour).
        configure = addWidget(WidgetWeatherClockTwoTwo.class);
        int twoTwo = configure.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        Gallery presets = configure.findViewById(R.id.galleryForColor);
        // Clicking item 0 applies the first preset.
        presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);
        // The clock is read before confirming, because the drawing may fall on either side of a
        // minute change; the asserts accept either minute.
        String before = clock();
        confirm(configure);

        String drawn = drawn(oneFour);
        assertTrue(drawn, drawn.contains("text Paris #ffff0000"));
        assertTrue(drawn, drawn.contains("text " + temperature + " #ff0084d0"));
        assertTrue(drawn, drawn.contains("path"));
        assertTrue(drawn, drawn.contains(before + "#ff0084d0") || drawn.contains(clock() + "#ff0084d0"));
        drawn = drawn(twoTwo);
        assertTrue(drawn, drawn.contains("text Paris #ffffffff"));
        assertTrue(drawn, drawn.contains("text " + temperature + " #ffffffff"));
        assertTrue(drawn, drawn.contains(before + "#ffffffff") || drawn.contains(clock() + "#ffffffff"));
    }

    /** Opens the colour picker of the button and taps the colour's swatch. */
    private static void pickColour(Activity configure, int button, int colour) {
        configure.findViewById(button).performClick();
        // The picker dialog's content holds one container of swatches, and each swatch is tagged
        // with its colour as an Integer.
        ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        swatches = (ViewGroup) swatches.getChildAt(0);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            // Tags are compared with equals against the boxed colour, and every swatch that
            // matches is clicked.
            if (Integer.valueOf(colour).equals(swatches.getChildAt(i).getTag())) {
                swatches.getChildAt(i).performClick();
            }
        }
    }

    /** A rotation rebuilds the screen with its restored pages; each colour button still acts on the page shown. */
    @Test
    public void theColourButtonsStillActAfterTheScreenIsRecreated() throws Exception {
        addCity(48.867, 2.333, false, true);
        Intent launch = addWidget(WidgetWeatherClockOneFour.class).getIntent();
        // recreate destroys and rebuilds the activity, as a rotation does, so the buttons below
        // act on restored fragments.
        WidgetAdvancedConfigureFragmentActivity configure = Robolectric.buildActivity(
                WidgetAdvancedConfigureFragmentActivity.class, launch).setup().recreate().get();
        ((Gallery) configure.findViewById(R.id.galleryForNextGenItems)).setSelection(1);
        idle();
        configure.findViewById(R.id.buttonAdvanced).performClick();

        // All four pickers are set to red; the place name drawn in red shows that the main colour
        // button still reaches the page shown.
        for (int button : new int[]{R.id.buttonBaseColor, R.id.buttonGlowColor, R.id.buttonStrokeColor, R.id.buttonMainColor}) {
            pickColour(configure, button, 0xFFFF0000);
        }
        confirm(configure);

        String drawn = drawn(launch.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(drawn, drawn.contains("text Paris #ffff0000"));
    }

    @Test
    public void aWidgetAddedWithoutCityShowsItsStyleWithoutWeather() throws Exception {
        // No city is saved, so the widget draws its style with placeholders.
        String drawn = drawn(addConfiguredWidget(WidgetWeatherClockTwoTwo.class));

        // "--" stands where the temperature would be, and there is no "path" because there is no
        // weather icon to draw.
        assertTrue(drawn, drawn.contains("text -- #ff0084d0"));
        assertTrue(drawn, drawn.matches("(?s).*text \\d\\d:\\d\\d #ff0084d0.*"));
        assertFalse(drawn, drawn.contains("path"));
    }

    @Test
    public void theMinuteTickMovesTheTimeOn() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Starts at GMT so that the later switch to GMT+00:01 moves the device's clock one
            // minute on without waiting.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            int id = addConfiguredWidget(WidgetWeatherClockTwoTwo.class);
            String before = drawn(id);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:01"));   // the device's clock is a minute on

            // Configuring scheduled the minute alarm; sending its PendingIntent runs
            // OneMinuteBroadcastReceiver, which queues the refresh job.
            ShadowAlarmManager.ScheduledAlarm tick = alarms.getNextScheduledAlarm();
            assertEquals(OneMinuteBroadcastReceiver.class.getName(), shadowOf(tick.operation).getSavedIntent().getComponent().getClassName());
            tick.operation.send();
            idle();
            ComponentName job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService();
            assertEquals(JobIntentServiceRemoteViewRefreshMinutely.class.getName(), job.getClassName());
            // JobScheduler only records the job here, so the test runs its work by hand.
            Robolectric.buildService(JobIntentServiceRemoteViewRefreshMinutely.class).create().get().onHandleWork(new Intent());

            String after = drawn(id);
            assertTrue(after, after.contains(clock()));
            // The clock text had not been drawn before, which shows the minute moved on.
            assertFalse(before, before.contains(clock()));
            assertNotNull(alarms.peekNextScheduledAlarm());   // the next minute's
        } finally {
            // Restored, so later tests keep the real default zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aWeatherFetchABatteryChangeAndScreenOnRedrawTheWidget() throws Exception {
        addCity(48.867, 2.333, false, false);
        WidgetAdvancedConfigureFragmentActivity configure = addWidget(WidgetWeatherClockOneFour.class);
        int id = configure.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        confirm(configure);
        // Confirmed before any fetch, so the temperature is a placeholder.
        assertTrue(drawn(id).contains("text -- "));
        idle();   // the fetch the first drawing asked for comes back
        assertTrue(drawn(id), drawn(id).contains("text Paris "));

        ServiceController<ServiceForegroundForRemoteViewsV26> service = startKeepAliveService();
        // Each redraw puts a new Bitmap in the view; assertNotSame shows the battery broadcast
        // caused a redraw, and the assignment keeps the new bitmap for the next check.
        Bitmap shown = shown(id);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 41)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertNotSame(shown, shown = shown(id));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // The screen-on receiver asks for the service to start again; running that start command
        // redraws the widget.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertNotSame(shown, shown(id));
    }

    @Test
    public void tappingAWidgetOpensTheMainScreen() throws Exception {
        int id = addConfiguredWidget(WidgetWeatherClockTwoTwo.class);

        // Clicking the widget's frame fires its PendingIntent.
        widgets.getViewFor(id).findViewById(R.id.frameLayoutWidget).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_caming_from_widget", false));
    }

    @Test
    public void theKeepAliveServiceRunsInTheForegroundAndItsRestartAlarmBringsItBack() throws Exception {
        widgets.createWidget(WidgetWeatherClockTwoTwo.class, R.layout.widget_weather_clock);
        ServiceController<ServiceForegroundForRemoteViewsV26> service = startKeepAliveService();
        // The service must have called startForeground with this notification id.
        assertEquals(234567, shadowOf(service.get()).getLastForegroundNotificationId());

        // Destroying the service must unregister all three receivers and leave an alarm for
        // RestartServiceBroadcastReceiver.
        service.destroy();
        // Its receivers go with it; the restarted service registers its own.
        MainFragmentActivityTest.waitFor(() -> shadowOf(app).getRegisteredReceivers().stream().noneMatch(wrapper ->
                wrapper.broadcastReceiver instanceof ScreenOnOffBroadcastReceiver || wrapper.broadcastReceiver instanceof UserPresentBroadcastReceiver
                        || wrapper.broadcastReceiver instanceof BatteryChangeBroadcastReceiver));
        PendingIntent restart = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(RestartServiceBroadcastReceiver.class.getName())) {
                restart = alarm.operation;
            }
        }
        // If no restart alarm was scheduled, restart is null and this throws.
        restart.send();
        idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceForegroundForRemoteViewsV26.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootStartsTheKeepAliveServiceAndTheMinuteAlarmOnlyWhileAWidgetIsInstalled() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With no widget installed, boot starts nothing and schedules no alarm.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(alarms.peekNextScheduledAlarm());

        widgets.createWidget(WidgetWeatherClockTwoTwo.class, R.layout.widget_weather_clock);
        shadowOf(app).clearStartedServices();
        alarms.getNextScheduledAlarm();   // the new widget's own start; a reboot forgets alarms
        // The queue is now empty, so any alarm found after the next boot comes from that boot.
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(ServiceForegroundForRemoteViewsV26.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theMyLocationCityFollowsANewDeviceFix() throws Exception {
        // With the permission granted, the app requests location updates, and the shadow client
        // keeps the callback so the test can deliver a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        addCity(48.867, 2.333, true, true);
        int id = addConfiguredWidget(WidgetWeatherClockOneFour.class);
        assertTrue(drawn(id).contains("text Paris "));
        startKeepAliveService();

        Location fix = new Location("fused");
        fix.setLatitude(41.019);
        fix.setLongitude(28.965);
        // Delivers a new device location to the callback the app registered.
        MainFragmentActivityTest.ShadowFusedLocationProviderClient.callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        idle();

        // The my-location city takes the new coordinates, and the widget redraws with the new
        // place's name.
        assertEquals(41.019, HelperWeatherClockLibrary.getUseMyLocationEnabledGeoCellWeather(app).getLatitude(), 1e-9);
        assertTrue(drawn(id), drawn(id).contains("text Istanbul "));
    }

    @Test
    public void settingsRestyleAnInstalledWidget() throws Exception {
        int id = addConfiguredWidget(WidgetWeatherClockTwoTwo.class);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();

        settings.findViewById(R.id.buttonEditWidgets).performClick();
        WidgetAdvancedConfigureFragmentActivity configure = Robolectric.buildActivity(
                WidgetAdvancedConfigureFragmentActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Gallery presets = configure.findViewById(R.id.galleryForColor);
        // Applies the first preset, which draws the texts in white.
        presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);
        configure.findViewById(R.id.addToWidgetButton).performClick();

        // Saved for the page's widget, not for the launch id (-1 in edit mode).
        assertTrue(drawn(id), drawn(id).contains("text -- #ffffffff"));
    }

    @Test
    public void aStyleShowingSensorReadingsIsDrawnOnceEachSensorReported() throws Exception {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor temperature = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor humidity = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);
        sensors.addSensor(temperature);
        sensors.addSensor(humidity);
        // Both static levels are reset to NaN, so the style has no readings until each sensor
        // reports.
        SensorRequestManager.temperatureLevel = SensorRequestManager.humidityLevel = Float.NaN;
        WidgetAdvancedConfigureFragmentActivity configure = addWidget(WidgetWeatherClockOneFour.class);
        int id = configure.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        configure.findViewById(R.id.imageButtonNext).performClick();   // the style with the device's readings
        confirm(configure);
        ImageView imageView = widgets.getViewFor(id).findViewById(R.id.imageViewWidget);

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(temperature, new float[]{23}).build(), temperature);
        // With only the temperature reported, nothing is drawn yet; the style waits until both
        // readings are in.
        assertNull(imageView.getDrawable());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(humidity, new float[]{40}).build(), humidity);

        String drawn = drawn(id);
        assertTrue(drawn, drawn.contains("text 23° ") && drawn.contains("text 40% "));
    }
}
