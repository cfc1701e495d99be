/*
 * Robolectric tests of the ongoing weather notification, its style and colour screens, and the
 * quick-settings tile. Each test starts its own stub HTTP server on a free port and points the
 * weather.cache.domain property at it. AsyncTasks run inline, so saving a city with addCity
 * fetches its weather before idle() returns. Cities are saved as the search screen saves them; the
 * last one saved is selected. Every assertion reads the shadow descriptions of the bitmaps the
 * notification, its small icon and the tile were drawn with.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.firebase.provider.FirebaseInitProvider;
import com.ixvadex.notificationlibrary.ConstantsNotificationLibrary;
import com.ixvadex.notificationlibrary.SelectNotificationActivity;
import com.ixvadex.qstile.TileService1;
import com.ixvadex.weather.clock.library.widget.WidgetAdvancedConfigureFragmentActivity;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.Current;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesigncommonlibrary.ShadowTextPicture;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import stubserver.StubServer;

/** The ongoing weather notification, its style screen and the quick-settings tile, with cities from the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTextPicture.class, ShadowDescribedBitmapCopy.class})
public class NotificationAndTileTest {
    private final Context context = RuntimeEnvironment.getApplication();
    // Its shadow records posted notifications, which shown() reads by id.
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the property then points weather requests at
        // it.
        server = StubServer.start(0);
        System.setProperty("weather.cache.domain", "127.0.0.1:" + server.getAddress().getPort());
        // Runs every AsyncTask on the calling thread, so a fetch completes inside its own execute
        // call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field memory = HelperWeatherLibrary.class.getDeclaredField("geoCellWeatherMemory");   // the weather read this process
        memory.setAccessible(true);
        ((java.util.Map<?, ?>) memory.get(null)).clear();
        // Metric units are the default here; the Fahrenheit test turns them off.
        Constants.setUseMetricEnabled(context, true);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps later tests from being sent to this stopped server.
        System.clearProperty("weather.cache.domain");
    }

    /** ActivitySearch's save: a new id linked to the place, the fetch; on its result the city is stored and selected. */
    private int addCity(String name, double lat, double lon) {
        final GeoCellWeather place = new GeoCellWeather();
        place.setLatitude(lat);
        place.setLongitude(lon);
        place.setLocationName(name);
        // The geocell is also used as the city's geocell id, which is what links the saved widget
        // id to the place.
        place.setGeoCell(GeocellGenerator.compute(lat, lon));
        place.setGeoCellId(place.getGeoCell());
        int id = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(context);
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(place, id);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(context, id, place.getGeoCellId());
        new FetchWeatherTask(context, new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather result) {
                new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, result);
                // Selecting the last saved id, rather than this call's id, still selects this
                // city, since it was saved last.
                HelperWeatherClockLibrary.setSelectedWeatherId(context, HelperWeatherClockLibrary.getLastGeoCellWeatherId(context));
            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
            }
        }, place, Constants.getAppVersionCode(), false);
        // The fetch already ran inline; idling delivers its result to the listener.
        idle();
        return id;
    }

    /** Istanbul (-1), then Paris (-2), which is selected. */
    private void addTwoCities() {
        addCity("Istanbul", 41.019, 28.965);
        addCity("Paris", 48.867, 2.333);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings row switches the notification. */
    private void switchNotification(boolean on) {
        // A fresh settings screen is built on each call. The check box must start in the opposite
        // state, so each click toggles the notification the way the caller intends.
        CheckBox row = Robolectric.buildActivity(ActivitySettings.class).setup().get().findViewById(R.id.checkBoxNotification);
        assertEquals(!on, row.isChecked());
        row.performClick();
        idle();
    }

    /** The screen a settings row opens, started with the row's intent. */
    private <T extends Activity> T openFromSettings(int row, Class<T> screen) {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        settings.findViewById(row).performClick();
        // The row's click starts an activity; its recorded intent is used to build the real
        // screen.
        return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private GeoCellWeather city(int id) {
        return new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, id);
    }

    private Notification shown() {
        // The notification is posted and cancelled under id 234567.
        return shadowOf(notificationManager).getNotification(234567);
    }

    private static String drawn(Bitmap bitmap) {
        return shadowOf(bitmap).getDescription();
    }

    /** What the notification's own view shows. */
    private String content(Notification notification) {
        // The RemoteViews are applied into a throwaway parent, just as the system would inflate
        // them.
        ImageView imageView = notification.contentView.apply(context, new FrameLayout(context))
                .findViewById(R.id.imageViewZipNotificationBackground);
        return drawn(((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }

    private String condition(GeoCellWeather city) {
        return HelperWWO.getWeatherIconObject(context, city.getCurrent().getCondition()).getWeatherConditionText();
    }

    /** The city's name, temperature and condition in the view, the condition as ticker, the temperature as small icon. */
    private void assertShows(GeoCellWeather city) {
        Notification notification = shown();
        String temperature = "text " + city.getCurrent().getTempatureCelcius() + "°";
        // A space follows each text entry in the description, so "Paris " does not also match a
        // longer name.
        assertTrue(content(notification), content(notification).contains("text " + city.getLocationName() + " "));
        assertTrue(content(notification), content(notification).contains(temperature));
        assertTrue(content(notification), content(notification).contains("text " + condition(city) + " "));
        assertEquals(condition(city), notification.tickerText);
        assertTrue(drawn(notification.getSmallIcon().getBitmap()).contains(temperature));
        // The notification must stay ongoing, so the user cannot swipe it away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void turnedOnItShowsTheSelectedCityAndFollowsNewWeatherAndSelection() throws Exception {
        addTwoCities();
        // Saving cities alone posts nothing; the notification stays off until the setting is
        // switched on.
        assertNull(shown());

        switchNotification(true);
        GeoCellWeather paris = city(-2);
        assertShows(paris);

        // An hour later the stored weather has expired: the minute refresh shows it and fetches it again.
        String fetched = paris.getCurrent().getTempatureCelcius();
        // Both fields are private. A fetch time 61 minutes back makes the stored weather count as
        // expired, so the next tick fetches it again.
        setField(Current.class, paris.getCurrent(), "tempatureCelcius", "-7");
        setField(GeoCellWeather.class, paris, "fetchTime", System.currentTimeMillis() - 61 * 60000L);
        minuteTick();
        // The tick first redraws from the stored -7 and only then fetches, so the small icon shows
        // -7 before the fresh result arrives.
        assertTrue(drawn(shown().getSmallIcon().getBitmap()).contains("text -7°"));
        idle();
        // After the refetch, the stored temperature is the server's value again.
        assertEquals(fetched, city(-2).getCurrent().getTempatureCelcius());
        assertShows(city(-2));

        // Another city tapped on the main screen's city list: the notification shows it at once.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        ListView cityList = MainFragmentActivityTest.startFromLauncher().getFragmentCityListZip().listView;
        MainFragmentActivityTest.waitForBackgroundWork();
        // Row 0 is Istanbul (-1), the first saved city.
        cityList.performItemClick(cityList.getAdapter().getView(0, null, cityList), 0, 0);
        idle();
        assertShows(city(-1));
        // Waiting for the main screen's background work to finish before the test ends.
        MainFragmentActivityTest.waitForBackgroundWork();
    }

    /** The per-minute alarm the notification keeps armed goes off, and its job runs. */
    private void minuteTick() throws Exception {
        // The alarm's PendingIntent is fired directly, standing in for the system raising the
        // alarm.
        shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        idle();
        // The alarm should schedule exactly one refresh job.
        assertEquals(1, context.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        // The job's service is created and its work run directly with an empty intent.
        Robolectric.buildService(JobIntentServiceRemoteViewRefreshMinutely.class).create().get().onHandleWork(new Intent());
    }

    @Test
    public void turnedOffItIsGoneAndStaysGone() {
        addTwoCities();
        switchNotification(true);
        assertShows(city(-2));

        switchNotification(false);
        assertNull(shown());
        assertNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());   // no minute refresh left
        HelperWeatherClockLibrary.refreshNotificationAsync(context);   // the app opened again
        assertNull(shown());
    }

    @Test
    public void theStyleScreenListsTheStylesAndAPickedOneRestylesTheNotification() {
        // Style 2 shows the device's temperature and humidity, so it is offered where those sensors exist.
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        // Both sensors must exist, or style 2 is not offered.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY));
        addTwoCities();
        switchNotification(true);

        // Idling lets the screen finish drawing its preview and rows.
        SelectNotificationActivity activity = openFromSettings(R.id.buttonNotificationStyle, SelectNotificationActivity.class);
        idle();

        // The chosen style on top and the list rows, drawn with the city's weather.
        ImageView selected = activity.findViewById(R.id.imageViewNotificationSelected);
        assertTrue(drawn(((BitmapDrawable) selected.getDrawable()).getBitmap()).contains("text Paris "));
        ListView list = activity.findViewById(R.id.listViewNotificationsList);
        // Two styles are offered.
        assertEquals(2, list.getAdapter().getCount());
        int picked = -1;
        for (int i = 0; i < 2; i++) {
            SelectNotificationActivity.NotificationsPojo row = (SelectNotificationActivity.NotificationsPojo) list.getAdapter().getItem(i);
            RadioButton radio = list.getAdapter().getView(i, null, list).findViewById(R.id.styleTextRadioButtonSelectNotification);
            // Only style 1, the current one, has its radio button checked.
            assertEquals(row.getNotificationId() == 1, radio.isChecked());
            // Style 2 draws the sensors rather than the city, so only the other row is checked for
            // Paris.
            if (row.getNotificationId() == 2)
                picked = i;
            else
                assertTrue(drawn(row.getNotificationBitmap()).contains("text Paris "));
        }

        list.performItemClick(list.getAdapter().getView(picked, null, list), picked, picked);

        assertEquals(2, ConstantsNotificationLibrary.getSelectedNotificationId(context));
        // After the pick, the notification shows a humidity reading in place of the city name.
        assertTrue(content(shown()), content(shown()).contains("text 45% "));
        assertFalse(content(shown()).contains("text Paris "));
        RadioButton radio = list.getAdapter().getView(picked, null, list).findViewById(R.id.styleTextRadioButtonSelectNotification);
        assertTrue(radio.isChecked());
    }

    @Test
    public void aStyleListRedrawnForAnotherCityReplacesTheShownOneWhenItIsDone() {
        addTwoCities();
        ListView shown = openFromSettings(R.id.buttonNotificationStyle, SelectNotificationActivity.class)
                .findViewById(R.id.listViewNotificationsList);
        Object shownRow = shown.getAdapter().getItem(0);

        // Istanbul selected and the screen opened again: its rows are drawn in the background.
        HelperWeatherClockLibrary.setSelectedWeatherId(context, -1);
        java.util.List<Runnable> background = new java.util.ArrayList<>();
        // Background tasks are collected instead of run, so the test controls when the drawing
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ListView redrawn = openFromSettings(R.id.buttonNotificationStyle, SelectNotificationActivity.class)
                .findViewById(R.id.listViewNotificationsList);
        // Indexes are used rather than for-each, because a task may add more tasks to the list
        // while it runs.
        for (int i = 0; i < background.size(); i++)
            background.get(i).run();

        // Drawn, not yet handed to the UI thread: a tap on the shown list still reads its rows.
        assertSame(shownRow, SelectNotificationActivity.arrayListNotificationsPojo.get(0));
        // Idling posts the finished rows, replacing the shown list with Istanbul's.
        idle();
        SelectNotificationActivity.NotificationsPojo row = (SelectNotificationActivity.NotificationsPojo) redrawn.getAdapter().getItem(0);
        assertTrue(drawn(row.getNotificationBitmap()).contains("text Istanbul "));
    }

    /**
     * A notification colours row of the settings opens the configure screen: the first preset colour, then OK. The
     * texts its item strip drew.
     */
    private String restyleInConfigureScreen(int row) {
        WidgetAdvancedConfigureFragmentActivity configure = openFromSettings(row, WidgetAdvancedConfigureFragmentActivity.class);
        Gallery items = configure.findViewById(R.id.galleryForNextGenItems);
        StringBuilder itemsDrawn = new StringBuilder();
        // Only BitmapDrawable thumbnails have a bitmap description; any other kind is skipped.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Drawable thumbnail = ((ImageView) items.getAdapter().getView(i, null, items)).getDrawable();
            if (thumbnail instanceof BitmapDrawable)
                itemsDrawn.append(drawn(((BitmapDrawable) thumbnail).getBitmap()));
        }
        Gallery presets = configure.findViewById(R.id.galleryForColor);
        // Tapping preset 0 applies that colour, and OK then saves it and finishes the screen.
        presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);
        configure.findViewById(R.id.addToWidgetButton).performClick();
        assertTrue(configure.isFinishing());
        return itemsDrawn.toString();
    }

    @Test
    public void theConfigureScreenRestylesTheBackgroundAndSmallIcon() {
        addTwoCities();
        switchNotification(true);
        String temperature = "text " + city(-2).getCurrent().getTempatureCelcius() + "° ";
        // In the description each text is followed by the colour it was drawn with.
        assertTrue(content(shown()).contains(temperature + "#ff0084d0"));

        // The preset's colour glows around white text; a text without glow takes the colour itself.
        // Its item strip draws the selected city, as the notification does.
        String itemsDrawn = restyleInConfigureScreen(R.id.buttonNotificationColors);
        assertTrue(itemsDrawn, itemsDrawn.contains("text Paris ") && !itemsDrawn.contains("Istanbul"));
        assertTrue(content(shown()), content(shown()).contains(temperature + "#ffffffff"));
        restyleInConfigureScreen(R.id.buttonNotificationIconColors);
        // The icon colours row restyles only the small icon; the background keeps its white text.
        assertTrue(drawn(shown().getSmallIcon().getBitmap()).contains(temperature + "#ffff2f2f"));
        assertTrue(content(shown()).contains(temperature + "#ffffffff"));
    }

    /** The quick-settings host binding the tile, a stand-in for the system's (IQSService). */
    private TileService1 bindTile() {
        // The tile service binds through this host. Its proxied IQSService answers asBinder with
        // the host, every boolean method with false, and every other method with null.
        Binder host = new Binder();
        host.attachInterface((IQSService) Proxy.newProxyInstance(IQSService.class.getClassLoader(), new Class<?>[]{IQSService.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? host
                        : method.getReturnType() == boolean.class ? false : null), "android.service.quicksettings.IQSService");
        Bundle extras = new Bundle();
        extras.putBinder("service", host);
        // The "service" and "token" extras are what the tile service reads when it binds.
        extras.putBinder("token", new Binder());
        return Robolectric.buildService(TileService1.class, new Intent().putExtras(extras)).create().bind().get();
    }

    @Test
    public void theTileShowsTheSelectedCityAndATapOpensTheMainScreen() {
        addTwoCities();
        TileService1 tileService = bindTile();
        // Adding the tile turns on its stored enabled flag; removing it turns the flag off again.
        tileService.onTileAdded();
        assertTrue(HelperWeatherClockLibrary.isQuickTile1Enabled(context));

        tileService.onStartListening();   // the panel opens
        Tile tile = tileService.getQsTile();
        // The label is the selected city's name followed by its current temperature.
        assertEquals("Paris " + city(-2).getCurrent().getTempatureCelcius() + "°", tile.getLabel());
        assertTrue(drawn(tile.getIcon().getBitmap()).contains("path #"));   // the weather icon of its condition
        assertEquals(Tile.STATE_ACTIVE, tile.getState());

        // A tap on the tile starts the main activity.
        tileService.onClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());

        tileService.onTileRemoved();
        assertFalse(HelperWeatherClockLibrary.isQuickTile1Enabled(context));
    }

    @Test
    public void aCityWithoutWeatherYetShowsNothingOfIt() {
        server.stop(0);   // offline: the first city's first fetch gets no answer
        // The city is saved and selected, but no weather is stored for it.
        addCity("Paris", 48.867, 2.333);

        switchNotification(true);
        // With no weather to draw, switching the notification on posts nothing.
        assertNull(shown());
        TileService1 tileService = bindTile();
        tileService.onStartListening();
        // The tile falls back to the app's name as its label and draws no weather icon.
        assertEquals(context.getString(R.string.app_name), tileService.getQsTile().getLabel());
        assertFalse(drawn(tileService.getQsTile().getIcon().getBitmap()).contains("path"));
        // The style screen finishes straight away when the selected city has no weather to draw.
        assertTrue(openFromSettings(R.id.buttonNotificationStyle, SelectNotificationActivity.class).isFinishing());
    }

    @Test
    public void withoutMetricUnitsTheNotificationAndTileShowFahrenheit() {
        addTwoCities();
        // Units are switched only after the fetch, so the stored city already has both scales.
        Constants.setUseMetricEnabled(context, false);
        switchNotification(true);
        TileService1 tileService = bindTile();
        tileService.onStartListening();

        String fahrenheit = city(-2).getCurrent().getTempatureFahrenheit() + "°";
        assertTrue(content(shown()).contains("text " + fahrenheit + " "));
        assertTrue(drawn(shown().getSmallIcon().getBitmap()).contains("text " + fahrenheit + " "));
        assertEquals("Paris " + fahrenheit, tileService.getQsTile().getLabel());
    }

    @Test
    public void aStylePickedWhileOffPostsNothingAndASensorStyleWaitsForReadings() {
        addTwoCities();
        // Picking style 2 while the notification is off posts nothing.
        SelectNotificationActivity.changeNotification(context, 2, -2, false, true, 1, 1);
        assertNull(shown());

        switchNotification(true);
        // Only style 1 shows the city, so switching back to it and refreshing posts the
        // notification.
        assertNull(shown());   // style 2 shows the device's sensors, and none has given a reading
        SelectNotificationActivity.changeNotification(context, 1, -2, false, true, 1, 1);
        HelperWeatherClockLibrary.refreshNotificationAsync(context);
        assertShows(city(-2));
    }

    private static void setField(Class<?> cls, Object object, String name, Object value) throws Exception {
        // getDeclaredField finds private fields only on the given class, so callers pass the class
        // that declares the field.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }
}
