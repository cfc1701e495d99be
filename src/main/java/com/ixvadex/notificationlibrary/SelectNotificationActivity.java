/*
 * Lets the user pick one of the notification designs for a widget by showing a rendered preview of
 * each design in a list. onCreate reads the intent extras, leaves early in weather builds that
 * have no stored forecast, wires the list clicks, then either reuses the static preview list or
 * starts AllNotificationBitmapsAsyncTask to render, sort and install a new one. The preview list,
 * selected id, cached location name and design count are static, so they outlive this activity and
 * are reused when the screen opens again. A click stores the chosen id, rebuilds the live
 * notification when enabled and redraws the list, and onResume shows the stored choice in an image
 * view.
 */
package com.ixvadex.notificationlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-instance fields hold the widget's settings from the intent, while the static fields below
 * are shared by every instance in the process.
 */
public class SelectNotificationActivity extends Activity {

    public ListView listViewNotificationsList;

    /**
     * Replaced as a whole in onPostExecute rather than filled in place; onItemClick reads it by
     * list position, so its order is the order the click handler maps positions to ids with.
     */
    public static ArrayList<NotificationsPojo> arrayListNotificationsPojo = new ArrayList<NotificationsPojo>();

    // <!------ Data from Intent
    public int appWidgetId;
    /**
     * These fields and appWidgetId are set only by processIntent; when there are no extras they
     * stay at 0 and false, not at the default of 1 that processIntent uses for the unit ids.
     */
    public boolean isUseMetricEnabled;
    public int idUnitWindSpeed;
    public int idUnitPressure;
    public boolean isNotificationEnabled;
    // ------!>

    // <!------ shared variables
    public static int selectedNotificationId;
    public static int selectedNotificationIconId;
    /**
     * These colours are passed unchanged into each new adapter by refreshNotificationListView.
     */
    public static int integerPrimaryMainColor;
    public static int integerSecondaryMainColor;
    public static int integerPrimaryGlowColor;
    // ------!>

    private static int totalNotificationNumber = 0;

    /**
     * Set by showProgressDialog; onPreExecute calls that on the UI thread, where runOnUiThread
     * runs the action at once, so the dialog exists before setMax is called.
     */
    ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_notification_activity);
        Intent intent = getIntent();
        // Must run before isWeatherSetted, which looks up stored weather by appWidgetId.
        processIntent(intent);

        // Only weather builds need stored weather; other packages skip the check.
        if (isWeatherApp(SelectNotificationActivity.this)) {
            if (!isWeatherSetted(SelectNotificationActivity.this)) {
                // The return stops the list and listeners from being set up on a screen that is
                // closing.
                this.finish();
                return;
            }
        }

        listViewNotificationsList = (ListView) findViewById(R.id.listViewNotificationsList);
        listViewNotificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("Notification Library", "SelectNotificationActivity onItemClick position="
                            + position);
                    // An empty static list starts a new build; that build runs asynchronously and
                    // fills the list later.
                    if ((arrayListNotificationsPojo == null)
                            || (arrayListNotificationsPojo.size() < 1)) {
                        setArraylistNotificationBitmapsToGlobal(getApplicationContext(),
                                appWidgetId, isUseMetricEnabled,
                                idUnitWindSpeed, idUnitPressure);
                    }
                    // The position is turned into a design id through the list, because ids are
                    // not positions: the list is sorted by width and designs without a bitmap are
                    // left out.
                    int notificationId = arrayListNotificationsPojo.get(position)
                            .getNotificationId();
                    Log.d("Notification Library", "SelectNotificationActivity onItemClick notificationId="
                            + notificationId);
                    // Stores the choice first, so the list that is rebuilt next draws from the
                    // updated selection.
                    changeNotification(getApplicationContext(), notificationId, appWidgetId,
                            isNotificationEnabled,
                            isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
                    refreshNotificationListView(SelectNotificationActivity.this, appWidgetId,
                            isNotificationEnabled,
                            isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);

                }
        });

        listViewNotificationsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Notification Library", "SelectNotificationActivity onItemLongClick position="
                        + position);
                // Returning false leaves the long press unconsumed, so it is only logged.
                return false;
            }
        });

        // Reads the stored choice before the list is built, so the first drawing of the list can
        // use it.
        selectedNotificationId = ConstantsNotificationLibrary
                .getSelectedNotificationId(getApplicationContext());

        setArraylistNotificationBitmapsToGlobal(getApplicationContext(), appWidgetId,
                isUseMetricEnabled,
                idUnitWindSpeed, idUnitPressure);

        ImageButton buttonEditNotification = (ImageButton) findViewById(R.id.buttonEditNotification);

        buttonEditNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Returns true unless the package name contains one of the two substrings; for example a
     * package name containing "battery.widget" returns false.
     */
    public static boolean isWeatherApp(Context context) {
        String packageName = context.getPackageName();

        if (packageName.contains("alarm.clock.neon")) {
            return false;
        }
        if (packageName.contains("battery.widget")) {
            return false;
        }

        return true;
    }

    /**
     * True only when weather is stored for appWidgetId and its days are non-null.
     */
    public boolean isWeatherSetted(Context context) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather geoCellWeatherForWidget = helperWeatherLibrary
                .readGeoCellWeatherWithWidgetIdFromSharedPreferences(
                        context, appWidgetId);

        if (geoCellWeatherForWidget == null) {
            return false;
        }

        if (geoCellWeatherForWidget.getDays() == null) {
            return false;
        }

        return true;
    }

    /**
     * Reuses the static list when the location is unchanged and the list holds one entry per
     * design; otherwise starts a rebuild. With 12 designs and 12 cached entries at the same place
     * only the adapter is rebuilt, while 11 entries or a new place name starts the task.
     */
    public void setArraylistNotificationBitmapsToGlobal(
            Context context,
            int appWidgetId,
            boolean isUseMetricEnabled,
            int idUnitWindSpeed, int idUnitPressure) {
        Log.d("Notification Library", "SelectNotificationActivity "
                + "setArraylistNotificationBitmapsToGlobal");

        if (!isLocationChanged(getApplicationContext())
                && (arrayListNotificationsPojo.size() == getTotalNotificationNumber(context))) {
            refreshNotificationListView(SelectNotificationActivity.this, appWidgetId,
                    isNotificationEnabled,
                    isUseMetricEnabled,
                    idUnitWindSpeed, idUnitPressure);
        } else {
            AllNotificationBitmapsAsyncTask allNotificationBitmapsAsyncTask =
                    new AllNotificationBitmapsAsyncTask();
            // The thread pool executor lets this task run without queuing behind other AsyncTasks
            // on the default serial executor.
            allNotificationBitmapsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Compares the stored place name with the one cached after the last build. Before any build
     * the cache is null, so equals fails and a stored name counts as a change; no stored weather
     * or no name counts as no change.
     */
    private boolean isLocationChanged(Context context) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather geoCellWeatherForWidget = helperWeatherLibrary
                .readGeoCellWeatherWithWidgetIdFromSharedPreferences(
                        context, appWidgetId);

        if (geoCellWeatherForWidget == null) {
            return false;
        }

        String locationName = geoCellWeatherForWidget.getLocationName();
        if (locationName == null) {
            return false;
        }

        if (locationName.equals(getStaticLocationName())) {
            return false;
        }

        Log.d("Notification Library", "SelectNotificationActivity isLocationChanged"
                + " currentLocationName=" + locationName
                + " getStaticLocationName=" + getStaticLocationName());
        return true;
    }

    /**
     * Null until a preview build finishes and setStaticLocationName runs.
     */
    static String locationNameStatic;

    /**
     * When no weather is stored, the previous cached name is kept.
     */
    public static void setStaticLocationName(Context context, int appWidgetId) {

        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather geoCellWeatherForWidget = helperWeatherLibrary
                .readGeoCellWeatherWithWidgetIdFromSharedPreferences(context,
                        appWidgetId);

        if (geoCellWeatherForWidget == null) {
            return;
        }

        locationNameStatic = geoCellWeatherForWidget.getLocationName();
    }

    private static String getStaticLocationName() {
        return locationNameStatic;
    }

    /**
     * Starts the bar at a maximum of 40; onPreExecute replaces that with the design count.
     */
    public void showProgressDialog(final Activity activity) {
        if (activity == null) {
            // cannot create dialog without the context
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Each call makes a new dialog and overwrites the reference, so
                // dismissProgressDialog only reaches the latest one.
                progressBar = new ProgressDialog(activity);
                progressBar.setCancelable(false);
                progressBar.setMessage(activity
                        .getString(R.string.loading));
                progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressBar.setProgress(0);
                progressBar.setMax(40);
                progressBar.show();
            }
        });
    }

    public void dismissProgressDialog() {
        // hide progress dialog
        try {
            if (progressBar == null) {
                // Dialog has not been created
                return;
            }
            progressBar.dismiss();
        } catch (Exception exception) {
            // Exception dismissing a dialog
            // we can only dismiss a progress dialog, and we have to make sure
            // that the progress dialog still exists
        }
    }

    /**
     * Takes no parameters, reports progress as the design id just rendered, and returns the sorted
     * preview list.
     */
    private class AllNotificationBitmapsAsyncTask extends
            AsyncTask<String, Integer, ArrayList<NotificationsPojo>> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(SelectNotificationActivity.this);
            // Progress is published as ids 1 to the total, so the bar reaches its maximum on the
            // last design.
            int totalMax = getTotalNotificationNumber(getApplicationContext());
            if (progressBar != null) {
                progressBar.setMax(totalMax);
            }
        }

        @Override
        protected ArrayList<NotificationsPojo> doInBackground(String... params) {
            ConcurrentHashMap<Integer, NotificationsPojo> concurrentHashMapNotificationsPojo =
                    new ConcurrentHashMap<Integer, NotificationsPojo>();

            // The empty map created above is replaced by the one returned here.
            concurrentHashMapNotificationsPojo = getAllNotificationBitmaps(
                    getApplicationContext(),
                    appWidgetId,
                    isUseMetricEnabled,
                    idUnitWindSpeed,
                    idUnitPressure);

            // A new list is filled and sorted here; onPostExecute makes it the static list on the
            // UI thread, so the list the screen shows never changes under it.
            ArrayList<NotificationsPojo> arrayListNotificationsPojoTemp =
                    new ArrayList<NotificationsPojo>(concurrentHashMapNotificationsPojo.values());
            // Sorts in place; the same list object is returned.
            arrayListNotificationsPojoTemp = sortNotificationsPojosByWidth(arrayListNotificationsPojoTemp);
            return arrayListNotificationsPojoTemp;
        }

        @Override
        protected void onPostExecute(ArrayList<NotificationsPojo> arrayListNotificationsPojoTemp) {
            // Records the place this build was made for, which isLocationChanged compares against
            // next time.
            setStaticLocationName(getApplicationContext(), appWidgetId);
            arrayListNotificationsPojo = arrayListNotificationsPojoTemp;
            refreshNotificationListView(SelectNotificationActivity.this, appWidgetId,
                    isNotificationEnabled,
                    isUseMetricEnabled,
                    idUnitWindSpeed, idUnitPressure);
            // Dismissed only after the new adapter is set.
            dismissProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... progressUpdate) {
            if (progressBar != null) {
                // The value is the id of the design just rendered.
                progressBar.setProgress(progressUpdate[0]);
            }
        }

        /**
         * Renders designs 1 to the total on the background thread and stores them under dense keys
         * counting from 0, skipping null bitmaps with no gap. With 3 designs where design 2 gives
         * null, the keys are 0 for design 1 and 1 for design 3.
         */
        private ConcurrentHashMap<Integer, NotificationsPojo> getAllNotificationBitmaps(
                Context context,
                int appWidgetId,
                boolean isUseMetricEnabled,
                int idUnitWindSpeed,
                int idUnitPressure) {
            Log.d("Notification Library", "SelectNotificationActivity getAllNotificationBitmaps");

            int totalNum = getTotalNotificationNumber(context);

            // Every preview uses these same fixed sample values, so previews differ only by
            // design.
            SensorData sensorData = new SensorData(25, 33, 1000);

            ConcurrentHashMap<Integer, NotificationsPojo> concurrentHashMapNotificationsPojo =
                    new ConcurrentHashMap<Integer, NotificationsPojo>();
            for (int notificationId = 1, notificationJ = 0; notificationId <= totalNum; notificationId++) {
                WidgetStyle widgetStyle = HelperNotificationLibrary
                        .getNotificationWidgetStyleById(context, notificationId);
                Bitmap bitmapTemp = HelperNotificationLibrary
                        .getNotificationBitmapById(
                                context,
                                appWidgetId,
                                notificationId,
                                sensorData,
                                widgetStyle,
                                isUseMetricEnabled,
                                idUnitWindSpeed, idUnitPressure, false);
                // Published for every id, including those with no bitmap, so the bar still
                // advances.
                publishProgress(notificationId);

                if (bitmapTemp != null) {
                    NotificationsPojo notificationsPojo = new NotificationsPojo(
                            notificationId,
                            bitmapTemp);
                    // The style's width is kept so the list can be sorted by it.
                    notificationsPojo.setWidth(widgetStyle.getWidth());
                    concurrentHashMapNotificationsPojo
                            .put(
                                    notificationJ,
                                    notificationsPojo);
                    notificationJ++;
                }
            }
            return concurrentHashMapNotificationsPojo;
        }

    }

    /**
     * Static so it can be called without an activity instance. It updates both the static and the
     * stored selection, and posts a notification, with its own sample values, only when
     * notifications are enabled.
     */
    public static void changeNotification(Context context, int notificationId, int appWidgetId,
            boolean isNotificationEnabled,
            boolean isUseMetricEnabled,
            int idUnitWindSpeed, int idUnitPressure) {
        selectedNotificationId = notificationId;
        ConstantsNotificationLibrary.setSelectedNotificationId(context,
                notificationId);
        SensorData sensorData = new SensorData(10, 45, 2000);
        if (isNotificationEnabled) {
            HelperNotificationLibrary.createNotification(context,
                    appWidgetId,
                    context.getString(R.string.notification_click_launch_activity),
                    sensorData,
                    isUseMetricEnabled,
                    idUnitWindSpeed, idUnitPressure);
        }
    }

    /**
     * Returns without changes when there is no intent or no extras, leaving every field at its
     * Java default.
     */
    private void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        appWidgetId = intent.getIntExtra(
                "selected_weather_appwidgetid",
                0);
        isUseMetricEnabled = intent
                .getBooleanExtra(
                        "is_use_metric_enabled",
                        false);
        idUnitWindSpeed = intent.getIntExtra("idUnitWindSpeed",
                1);
        idUnitPressure = intent.getIntExtra("idUnitPressure",
                1);
        isNotificationEnabled = intent
                .getBooleanExtra(
                        "is_notification_enabled",
                        false);
    }

    /**
     * Builds a new adapter on every call and finds the list view by id in the given activity, so
     * that activity must already show the select_notification_activity layout.
     */
    public static void refreshNotificationListView(Activity activity, int appWidgetId,
            boolean isNotificationEnabled,
            boolean isUseMetricEnabled,
            int idUnitWindSpeed, int idUnitPressure) {

        ListViewNotificationAdapter listViewNotificationAdapter = new ListViewNotificationAdapter(
                activity,
                R.layout.list_view_notification_element, appWidgetId, isNotificationEnabled,
                integerPrimaryMainColor,
                integerSecondaryMainColor,
                integerPrimaryGlowColor,
                isUseMetricEnabled,
                idUnitWindSpeed, idUnitPressure);

        ListView listViewNotificationsList = (ListView) activity
                .findViewById(R.id.listViewNotificationsList);
        listViewNotificationsList.setAdapter(listViewNotificationAdapter);

    }

    /**
     * Caches the number of files in the "widget41" asset folder. Because 0 means not yet counted,
     * a missing or empty folder is read again on every call.
     */
    public static int getTotalNotificationNumber(Context context) {
        if (totalNotificationNumber != 0) {
            return totalNotificationNumber;
        }

        int totalNum = 0;
        String[] filesArray = HelperNotificationLibrary.getAssetFilesList(context,
                "widget41");
        if (filesArray != null) {
            totalNum = filesArray.length;
        }
        totalNotificationNumber = totalNum;
        return totalNum;
    }

    /**
     * Width stays 0 until setWidth is called.
     */
    public static class NotificationsPojo {
        int notificationId;
        Bitmap notificationBitmap;
        int width;

        public NotificationsPojo(int notificationId, Bitmap notificationBitmap) {
            this.notificationId = notificationId;
            this.notificationBitmap = notificationBitmap;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public Bitmap getNotificationBitmap() {
            return notificationBitmap;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }

    /**
     * Orders wider previews first: widths 300 and 200 give -1, putting 300 ahead. Collections.sort
     * is stable, so equal widths keep the order they had in the list built from the map values.
     */
    public static class OrderNotificationsPojoByWidth implements Comparator<NotificationsPojo> {

        @Override
        public int compare(NotificationsPojo notificationsPojoFirst,
                NotificationsPojo notificationsPojoSecond) {
            if (notificationsPojoFirst.getWidth() > notificationsPojoSecond.getWidth()) {
                return -1;
            } else if (notificationsPojoFirst.getWidth() < notificationsPojoSecond.getWidth()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private ArrayList<NotificationsPojo> sortNotificationsPojosByWidth(
            ArrayList<NotificationsPojo> arrayListNotificationsPojoTemp) {
        Collections.sort(arrayListNotificationsPojoTemp, new OrderNotificationsPojoByWidth());

        return arrayListNotificationsPojoTemp;
    }

    @Override
    protected void onResume() {
        // Redraws the stored choice every time the screen comes back.
        setSelectedNotificationToImageView(this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A bitmap task may still be running; its progress dialog closes with this screen.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Re-reads the stored id, which changeNotification may have changed, and renders it with this
     * overload, which takes no WidgetStyle. A null bitmap returns early and leaves the image view
     * as it was.
     */
    public void setSelectedNotificationToImageView(Context context) {
        selectedNotificationId = ConstantsNotificationLibrary
                .getSelectedNotificationId(getApplicationContext());
        SensorData sensorData = new SensorData(25, 33, 1000);

        Bitmap bitmap = HelperNotificationLibrary
                .getNotificationBitmapById(
                        context,
                        appWidgetId,
                        selectedNotificationId,
                        sensorData,
                        isUseMetricEnabled,
                        idUnitWindSpeed, idUnitPressure);

        if (bitmap == null) {
            return;
        }

        ImageView imageViewNotificationSelected = (ImageView) findViewById(R.id.imageViewNotificationSelected);

        Log.d("Notification Library", "ListViewNotificationAdapter bitmap.getWidth()="
                + bitmap.getWidth() +
                " bitmap.getHeight()=" + bitmap.getHeight());

        imageViewNotificationSelected.setImageBitmap(bitmap);

    }

}
