/*
 * Turns stored weather data and widget-style designs into one fixed-id status-bar notification
 * whose small icon and custom background are drawn from a WidgetStyle. createNotification calls
 * getNotificaton, which gets a channel-aware builder from getNotificationBuilder and then picks
 * the small icon. That icon is a rendered bitmap on API 24 and up; below that it is a drawable
 * chosen by temperature, or a fixed drawable. getNotificaton then renders the background through
 * getNotificationBackgroundRemoteViewById. Styles are looked up by id first in the private
 * "notification_library_shared_pref_name" preferences, where they are kept as Base64 text of
 * Java-serialized objects, and otherwise come from widgetstyle.json inside a bundled asset zip. A
 * null from the weather, style or bitmap lookups makes getNotificaton return null, and then
 * createNotification posts nothing.
 */
package com.ixvadex.notificationlibrary;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixvadex.mobilerisecommonlibrary.Base64Coder;
import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.Current;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * Static-only helper with no per-instance state; the one piece of mutable state it shares across
 * calls is uniqueRequestCode.
 */
public class HelperNotificationLibrary {
    /**
     * Request code for the next content PendingIntent. getNotificaton and getQuickNotificaton both
     * read it and then add one, so a process that builds three notifications uses 1, 2 and 3. It
     * is not persisted and starts again at 1 whenever the class is loaded anew.
     */
    public static int uniqueRequestCode = 1;

    /**
     * Builds and posts the weather notification for widgetId. cls is the fully qualified activity
     * class opened on tap, and the unit flags are passed through to bitmap rendering. Nothing is
     * posted when getNotificaton returns null.
     */
    public static void createNotification(Context context, int widgetId, String cls, SensorData currentWeatherObject, boolean isCelcius, int idUnitWindSpeed, int idUnitPressure) {
        Log.d("Notification Library", "WigdetUpdate Ixvadex -- HelperNotificationLibrary createNotification()");
        Notification notification;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String packagename = context.getApplicationContext().getPackageName();
        // The weather-zip path is turned off when the package name contains "alarm.clock.neon" or
        // "battery"; getNotificaton then reads neither temperature nor condition and sets no
        // ticker. For any other package, stored weather for widgetId must exist or no notification
        // appears.
        notification = getNotificaton(context, notificationManager, widgetId, cls, currentWeatherObject, isCelcius, idUnitWindSpeed, idUnitPressure, !(packagename.contains("alarm.clock.neon") || packagename.contains("battery")));
        if (notification == null) return;
        // Status 2 overwrites the flags with ongoing plus no-clear, so the user cannot clear it.
        // Any other status keeps the flags produced by the builder, which already include ongoing
        // from setOngoing(true).
        if (HelperWeatherLibrary.getNotificationStatus(context) == 2)
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        try {
            // The fixed id 234567 makes every call replace the previously posted notification
            // instead of adding a second one, and cancelling it needs the same id. Exceptions from
            // notify are caught and only printed, so a failed post is silent to the caller.
            notificationManager.notify(234567, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // all the builders route thru here to support the various build SDK levels.
    @SuppressWarnings("deprecation")
    public static Notification.Builder getNotificationBuilder(Context ctx, NotificationManager notificationManager, String channelId, int importance) {
        // On API 26 and up the builder is bound to channelId, and the channel is created first so
        // the builder never refers to a missing channel. Below 26 the channel id and importance
        // are ignored and the plain constructor is used.
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posting to a channel on API 26+ requires that it already exists, which is why it is
            // prepared before the builder is constructed.
            prepareChannel(ctx, notificationManager, channelId, importance);
            builder = new Notification.Builder(ctx, channelId);
        } else {
            //noinspection deprecation
            builder = new Notification.Builder(ctx);
        }
        return builder;
    }

    // O and above are required to add notifications into a channel.
    // this method is without use for anything less than O.
    @TargetApi(26)
    private static void prepareChannel(Context ctx, NotificationManager notificationManager, String channelId, int importance) {


        // The channel appears in system settings under the app name taken from resources.
        String appName = ctx.getString(R.string.app_name);
        String description = "Notifications for download status";


        // A channel is created only when none with this id exists, so the name, description and
        // importance from the first call stay in effect even if later calls pass another
        // importance. A null manager skips creation entirely.
        if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel nChannel = new NotificationChannel(channelId, appName, importance);

            nChannel.setDescription(description);

            notificationManager.createNotificationChannel(nChannel);
        }
    }

    /**
     * Builds the weather notification and returns null if any required piece is missing. Those
     * pieces are the stored weather, its current block, a condition, the icon or style bitmap, or
     * a successful build. The small icon comes from a generated bitmap on API 24 and up, and from a
     * fixed drawable below that.
     */
    public static Notification getNotificaton(Context context, NotificationManager notificationManager, int widgetId, String cls,
                                              SensorData currentData, boolean isCelcius, int idUnitWindSpeed, int idUnitPressure,
                                              boolean enableWeatherZipFile) {
        int icon;
        String weatherCondition = "";
        String tempValue;
        // getNotificaton and getQuickNotificaton use this same channel id, so both share one
        // low-importance channel and whatever the user sets for it.
        String CHANNEL_ID = "com.example.your_app.notification.CHANNEL_ID_FOREGROUND";

        // IMPORTANCE_LOW on API 26+ shows the notification without sound; setOngoing marks it as
        // an ongoing event.
        Notification.Builder notificationBuilder = getNotificationBuilder(context, notificationManager, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
        notificationBuilder.setOngoing(true);

        Intent intent = new Intent();
        // cls must name a class inside this app's own package, because the component is built from
        // context.getPackageName(); a tap then launches that activity.
        ComponentName cn = new ComponentName(context.getPackageName(), cls);
        intent.setComponent(cn);
        // Each call takes a new request code, and FLAG_CANCEL_CURRENT cancels any existing
        // PendingIntent matching the same intent and code before this one is created.
        PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

        if (enableWeatherZipFile) {
            // Weather is read for this widget from memory. Without it there is nothing to show, so
            // the method returns null and no notification is posted.
            GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, widgetId);
            if (geoCellWeather == null) {
                Log.e("Notification Library", "HelperNotificationLibrary createNotification geoCellWeather is null");
                return null;
            }
            Current current = geoCellWeather.getCurrent();

            // A missing current block also aborts, because both the temperature and the condition
            // text are taken from it.
            if (current == null) {
                Log.e("Notification Library", "HelperNotificationLibrary createNotification current is null");
                return null;
            }
            // The hour is taken in the forecast location's time-zone offset rather than the
            // device's, so the fallback slot matches local time there; 14:00 at that place selects
            // slot 14 / 3 = 4.
            int currentHour = HelperWidgetDesignCommonLibrary.getCalenderByTimeZoneOffset(geoCellWeather).get(Calendar.HOUR_OF_DAY);
            // tempValue is the current temperature as text in the chosen unit. It is used only
            // below API 24, where getNotificationIcon parses it to pick a drawable.
            if (isCelcius) {
                tempValue = "" + current.getTempatureCelcius();
            } else {
                tempValue = "" + current.getTempatureFahrenheit();
            }

            // When the current block has no condition, the first day's hourly entry for the
            // current hour is used instead. That needs getHourly() to hold at least currentHour /
            // 3 + 1 entries, which is 8 at 23:00. With no days the condition stays null and the
            // method returns null.
            String c = current.getCondition();
            if (c == null) {
                Day[] days = geoCellWeather.getDays();
                if (days != null && days.length > 0) {
                    // hourly forecast is in 3-hour steps
                    c = days[0].getHourly()[currentHour / 3].getWeatherCondition();
                }
            }
            if (c != null) {
                // The raw condition is mapped to its display text, which is used as the ticker.
                weatherCondition = HelperWWO.getWeatherIconObject(
                        context, c).getWeatherConditionText();
            } else {
                return null;
            }

            // On API 24 and up the small icon is a bitmap rendered from the selected
            // notification-icon style with the caller's sensor data and units. A failed render
            // drops the whole notification rather than falling back to a drawable.
            if (isIconWithBitmapSupported()) {
                Bitmap miniBitmap = getNotificationIconBitmapById(context, widgetId,
                        ConstantsNotificationLibrary
                                .getSelectedNotificationIconId(context), currentData, isCelcius, idUnitWindSpeed, idUnitPressure);

                if (miniBitmap == null) return null;
                setMiniIcon(notificationBuilder, contentIntent, miniBitmap, weatherCondition);

            } else {
                // Below API 24 the small icon is a prebuilt drawable picked by the integer
                // temperature. If tempValue is not plain integer text, getNotificationIcon throws
                // NumberFormatException, and this method does not catch it.
                icon = getNotificationIcon(tempValue);
                notificationBuilder.setContentIntent(contentIntent)
                        .setSmallIcon(icon)
                        .setTicker(weatherCondition)
                        .setWhen(System.currentTimeMillis());
            }
        } else {
            // Without the weather zip, this method reads no temperature or condition and sets no
            // ticker. On API 24 and up the icon bitmap is still rendered; below that the fixed
            // ntf_alarm drawable is used.
            if (isIconWithBitmapSupported()) {
                Bitmap miniBitmap = getNotificationIconBitmapById(context, widgetId,
                        ConstantsNotificationLibrary
                                .getSelectedNotificationIconId(context), currentData, isCelcius, idUnitWindSpeed, idUnitPressure);

                if (miniBitmap == null) return null;
                setMiniIcon(notificationBuilder, contentIntent, miniBitmap, null);

            } else {
                // Fixed drawable, the same one getQuickNotificaton uses, since no temperature is
                // known on this path.
                icon = R.drawable.ntf_alarm;
                notificationBuilder.setContentIntent(contentIntent)
                        .setSmallIcon(icon);
                notificationBuilder.setWhen(System.currentTimeMillis());
            }
        }

        // The background comes from a separately selected style id (getSelectedNotificationId, not
        // the icon id). If its bitmap cannot be made, the method returns null even though the icon
        // is already set on the builder.
        RemoteViews remoteViews = getNotificationBackgroundRemoteViewById(context, widgetId, ConstantsNotificationLibrary
                .getSelectedNotificationId(context), currentData, isCelcius, idUnitWindSpeed, idUnitPressure);
        if (remoteViews == null) return null;
        Notification notification = null;
        try {
            // build() runs inside the try so that any exception from it yields null instead of
            // reaching createNotification. The custom view is then assigned directly to the built
            // object.
            notification = notificationBuilder.build();
            notification.contentView = remoteViews;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // From API 24 up the view is also handed to the builder through setCustomContentView. In
        // both branches the returned object keeps the view assigned right after build.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notification.contentView = remoteViews;
        } else {
            notificationBuilder.setCustomContentView(remoteViews);
        }
        return notification;
    }

    /**
     * Builds a minimal ongoing notification on the same channel with the fixed ntf_alarm icon and
     * a tap target of cls, with no weather, ticker or custom view. It returns null only if build
     * throws. The result is returned, not posted, so the caller chooses the id and when to show
     * it.
     */
    public static Notification getQuickNotificaton(Context context, NotificationManager notificationManager, String cls) {
        String CHANNEL_ID = "com.example.your_app.notification.CHANNEL_ID_FOREGROUND";
        Notification.Builder notificationBuilder = getNotificationBuilder(context, notificationManager, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
        notificationBuilder.setOngoing(true);
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), cls);
        intent.setComponent(cn);
        // Shares the counter with getNotificaton, so request codes from the two methods do not
        // repeat within a process until the int wraps around.
        PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueRequestCode++, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        int icon = R.drawable.ntf_alarm;
        notificationBuilder.setContentIntent(contentIntent)
                .setSmallIcon(icon);
        notificationBuilder.setWhen(System.currentTimeMillis());

        Notification notification = null;
        try {
            notification = notificationBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return notification;
    }

    /**
     * Sets the rendered bitmap as the small icon through the Icon class, which exists from API 23;
     * getNotificaton reaches this only when isIconWithBitmapSupported is true. A null
     * weatherCondition leaves the ticker unset, and the non-weather path calls it that way.
     */
    @TargetApi(23)
    private static void setMiniIcon(Notification.Builder notificationBuilder, PendingIntent contentIntent, Bitmap miniBitmap,
                                    String weatherCondition) {
        // getNotificaton gives up before this when the style could not be generated, so
        // miniBitmap is never null here.
        Icon icon = Icon.createWithBitmap(miniBitmap);

        notificationBuilder.setContentIntent(contentIntent)
                .setSmallIcon(icon);
        if (weatherCondition != null) {
            notificationBuilder.setTicker(weatherCondition);
        }
        notificationBuilder.setWhen(System.currentTimeMillis());
    }

    /**
     * True from API 24 upward, because the test is strictly greater than M (23). On API 23 itself
     * the drawable path is used even though Icon is available there.
     */
    public static boolean isIconWithBitmapSupported() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the background bitmap in the custom_notification_with_zip layout. It returns null when
     * the style is not found, the device lacks a sensor the style shows, or rendering returns
     * null, and getNotificaton treats that null as no notification.
     */
    private static RemoteViews getNotificationBackgroundRemoteViewById(Context context, int widgetId, int notificationId,
                                                                       SensorData currentObject, boolean isCelcius, int idUnitWindSpeed, int idUnitPressure) {
        // The RemoteViews is created before the bitmap check; when the bitmap is null it is simply
        // discarded.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_with_zip);
        Bitmap bitmap = getNotificationBitmapById(context, widgetId, notificationId, currentObject, isCelcius, idUnitWindSpeed, idUnitPressure);
        if (bitmap == null) return null;

        Log.d("Notification Library", "HelperNotificationLibrary getNotificationBackgroundRemoteView bitmap="
                + bitmap.getWidth());
        // The rendered style is placed as a bitmap into imageViewZipNotificationBackground of that
        // layout.
        remoteViews.setImageViewBitmap(R.id.imageViewZipNotificationBackground, bitmap);
        return remoteViews;
    }

    /**
     * Rejects a style that shows an ambient temperature, humidity or pressure item when the device
     * lacks that sensor. A style with none of those items is always accepted. The checks run in
     * order and the first failing one returns false.
     */
    public static boolean isWidgetSuitableForDevice(Context context, WidgetStyle widgetStyle) {
        // 16: ambient temperature, 8: ambient humidity, 4: ambient pressure sensor codes
        if (!HelperWidgetDesignCommonLibrary.isAmbientTemperatureAvailable(context) && HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_TEMPERATURE)) {
            return false;
        }
        if (!HelperWidgetDesignCommonLibrary.isAmbientHumidityAvailable(context) && HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_HUMIDITY)) {
            return false;
        }
        if (!HelperWidgetDesignCommonLibrary.isAmbientPressureAvailable(context) && HelperWidgetDesignCommonLibrary.isWidgetContains(widgetStyle, GenerateBitmap.ITEM_TYPE_SENSOR_PRESSURE)) {
            return false;
        }

        return true;
    }

    /**
     * Renders a background style into a bitmap. Before rendering, the style's zip file name is
     * overwritten with "widget_<notificationId>.zip" (id 7 gives "widget_7.zip"), which changes
     * the caller's object. A null style or one the device cannot show returns null without
     * rendering.
     */
    public static Bitmap getNotificationBitmapById(Context context, int widgetId, int notificationId,
                                                   SensorData currentObject, WidgetStyle notificationWidgetStyle,
                                                   boolean isCelcius, int idUnitWindSpeed, int idUnitPressure, boolean enableWeatherZipFile) {
        Log.d("Notification Library", "HelperNotificationLibrary getNotificationBitmap notificationWidgetStyle=" + notificationWidgetStyle);
        if (notificationWidgetStyle == null) return null;

        if (!isWidgetSuitableForDevice(context, notificationWidgetStyle)) {
            return null;
        }
        notificationWidgetStyle.setZipFileName("widget_" + notificationId + ".zip");
        GenerateBitmap bitmapGenerator = new GenerateBitmap();

        // widgetId and enableWeatherZipFile are passed straight to the generator along with the
        // sensor data and unit choices.
        return bitmapGenerator.getBitmapByWidgetStyle(context, notificationWidgetStyle, widgetId,
                currentObject, isCelcius, idUnitWindSpeed, idUnitPressure, enableWeatherZipFile);
    }

    /**
     * Overload used for the notification background. It resolves the style by id from preferences
     * or the asset zip and always renders with the weather zip enabled, even when getNotificaton
     * was called with enableWeatherZipFile false.
     */
    public static Bitmap getNotificationBitmapById(Context context, int widgetId, int notificationId,
                                                   SensorData currentObject, boolean isCelcius, int idUnitWindSpeed, int idUnitPressure) {
        WidgetStyle notificationWidgetStyle = getNotificationWidgetStyleById(context, notificationId);
        return getNotificationBitmapById(context, widgetId, notificationId, currentObject, notificationWidgetStyle, isCelcius, idUnitWindSpeed,
                idUnitPressure, true);
    }

    /**
     * Resolves an icon style by id, preferences first and then the n_icon asset zip, and renders
     * it.
     */
    public static Bitmap getNotificationIconBitmapById(Context context, int widgetId, int notificationIconId,
                                                       SensorData currentObject, boolean isCelcius, int idUnitWindSpeed, int idUnitPressure) {
        WidgetStyle notificationWidgetStyle = getNotificationIconWidgetStyleById(context, notificationIconId);
        return getNotificationIconBitmapById(context, widgetId, notificationIconId, currentObject, notificationWidgetStyle, isCelcius, idUnitWindSpeed, idUnitPressure);
    }

    /**
     * Renders an icon style, handing the stored weather of widgetId to the generator directly.
     * Unlike the background path it does not call isWidgetSuitableForDevice, so sensor
     * availability is not checked here. The weather read may be null, and that null is passed on.
     */
    public static Bitmap getNotificationIconBitmapById(Context context, int widgetId, int notificationIconId,
                                                       SensorData currentObject, WidgetStyle widgetStyle, boolean isCelcius, int idUnitWindSpeed, int idUnitPressure) {
        Log.d("Notification Library", "HelperNotificationLibrary getNotificationBitmap notificationWidgetStyle=" + widgetStyle);
        if (widgetStyle == null) return null;

        HelperWeatherLibrary weatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather geoCellWeather = weatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, widgetId);
        if (geoCellWeather == null) {
            geoCellWeather = weatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, widgetId);
        }
        // Like the background path, this overwrites the style's zip file name; icon id 3 gives
        // "widget_3.zip".
        widgetStyle.setZipFileName("widget_" + notificationIconId + ".zip");
        GenerateBitmap bitmapGenerator = new GenerateBitmap();

        return bitmapGenerator.getBitmapByWidgetStyle(context, widgetStyle, currentObject, geoCellWeather, isCelcius, idUnitWindSpeed, idUnitPressure, true);
    }

    /**
     * The preference copy wins over the bundled asset, so a style written by
     * writeWidgetStyleStringIntoSharedPreferences with isIcon false replaces the shipped design
     * for that id. Null comes back when neither source yields a style.
     */
    public static WidgetStyle getNotificationWidgetStyleById(Context context, int notificationId) {
        WidgetStyle widgetStyle = null;

        widgetStyle = readWidgetStyleStringFromSharedPreferences(context, notificationId);
        if (widgetStyle == null) {
            widgetStyle = getNotificationWidgetStyleFromZipById(context, notificationId);
        }
        return widgetStyle;
    }

    /**
     * Same lookup as getNotificationWidgetStyleById but under the icon key and the n_icon asset
     * folder, so an icon and a background with the same numeric id do not collide.
     */
    public static WidgetStyle getNotificationIconWidgetStyleById(Context context, int iconId) {
        WidgetStyle widgetStyle = null;

        widgetStyle = readNotificationIconWidgetStyleStringFromSharedPreferences(context, iconId);
        if (widgetStyle == null) {
            widgetStyle = getNotificationIconWidgetStyleFromZipById(context, iconId);
        }
        return widgetStyle;
    }

    /**
     * Reads widgetstyle.json from the asset zip "n_icon/widget_<iconId>.zip" and parses it into a
     * WidgetStyle. It returns null when the text or the parsed object is null. Any exception is
     * caught and printed, and the method returns whatever was built so far, which is null if
     * parsing had not finished.
     */
    public static WidgetStyle getNotificationIconWidgetStyleFromZipById(Context context, int iconId) {
        WidgetStyle currentStyle = null;
        try {
            String zip = "widget_" + iconId + ".zip";
            String imagefolderPath = "n_icon" + File.separator + zip;
            String jsonFileName = "widgetstyle.json";
            // The start and end times feed only the warning log showing how many milliseconds the
            // zip read took.
            long timeforReadingFromAssetszipStart = System.currentTimeMillis();
            String jsoninTextFormat = HelperFile.getFileAsStringFromAssetsZip(context, imagefolderPath, jsonFileName);
            long timeforReadingFromAssetszipEnd = System.currentTimeMillis();
            Log.w("Notification Library", "timeforReadingFromAssetszip=" + (timeforReadingFromAssetszipEnd - timeforReadingFromAssetszipStart));
            // Null text means the zip or its json entry could not be read, so the caller gets no
            // style from this source.
            if (jsoninTextFormat == null) {
                return null;
            }
            currentStyle = HelperFile.jSonToObject(
                    jsoninTextFormat, WidgetStyle.class);
            if (currentStyle == null) {
                return null;
            }
            // The folder path is set to the app's private files directory, which
            // getFileStreamPath("") resolves to. The asset folder name records that the zip lives
            // under n_icon; the background reader sets only the folder path.
            currentStyle.setFolderPath(context.getFileStreamPath("").getPath());
            currentStyle.setZipAssetFolderName("n_icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentStyle;
    }

    /**
     * Same as the icon reader but from the widget41 asset folder: id 12 opens
     * "widget41/widget_12.zip" and reads widgetstyle.json. No zip asset folder name is set on the
     * result.
     */
    public static WidgetStyle getNotificationWidgetStyleFromZipById(Context context, int notificationId) {
        WidgetStyle currentStyle = null;
        try {
            String zip = "widget_" + notificationId + ".zip";
            String imagefolderPath = "widget41" + File.separator + zip;
            String jsonFileName = "widgetstyle.json";
            long timeforReadingFromAssetszipStart = System.currentTimeMillis();
            String jsoninTextFormat = HelperFile.getFileAsStringFromAssetsZip(context, imagefolderPath, jsonFileName);
            long timeforReadingFromAssetszipEnd = System.currentTimeMillis();
            Log.w("Notification Library", "timeforReadingFromAssetszip=" + (timeforReadingFromAssetszipEnd - timeforReadingFromAssetszipStart));
            if (jsoninTextFormat == null) {
                return null;
            }
            currentStyle = HelperFile.jSonToObject(
                    jsoninTextFormat, WidgetStyle.class);
            if (currentStyle == null) {
                return null;
            }
            currentStyle.setFolderPath(context.getFileStreamPath("").getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentStyle;
    }

    /**
     * Lists entry names directly under the given asset folder. On IOException the error is printed
     * and the initial empty array is returned.
     */
    public static String[] getAssetFilesList(Context context, String assetFolderName) {
        String[] files = new String[0];
        try {
            Log.d("Notification Library", "HelperNotificationLibrary getAssetFilesList assetFolderName=" + assetFolderName);
            AssetManager assetManager = context.getAssets();
            files = assetManager.list(assetFolderName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Encodes any Serializable as text: Java serialization into a byte buffer, then Base64 through
     * Base64Coder. Closing the stream before toByteArray flushes the last buffered bytes into the
     * buffer. ObjectFromString reverses it.
     */
    public static String ObjectToString(Serializable object) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream outputStream = new ObjectOutputStream(out);
        outputStream.writeObject(object);
        outputStream.close();
        return new String(Base64Coder.encode(out.toByteArray()));
    }

    /**
     * Stores a style as serialized Base64 text under a key chosen by isIcon. For styleId 3 that is
     * "STRING_FROM_OBJECT_WIDGETSTYLE_ICON3" for an icon or "STRING_FROM_OBJECT_WIDGETSTYLE3" for
     * a background. The read methods use the same file and keys, and a stored copy then takes
     * precedence over the asset zip.
     */
    public static void writeWidgetStyleStringIntoSharedPreferences(Context context,
                                                                   WidgetStyle OBJECT, int styleId, boolean isIcon) {
        String jsonStringOBJECT = null;
        try {
            // If serialization fails the value stays null, and putString with null removes the
            // key, so later lookups fall back to the asset zip.
            jsonStringOBJECT = ObjectToString(OBJECT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("notification_library_shared_pref_name",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (isIcon) {

            String jsonStringOBJECT_ICON = "STRING_FROM_OBJECT_WIDGETSTYLE_ICON" + styleId;
            editor.putString(jsonStringOBJECT_ICON, jsonStringOBJECT);
        } else {
            String jsonStringOBJECT_WIDGETSTYLE = "STRING_FROM_OBJECT_WIDGETSTYLE" + styleId;
            editor.putString(jsonStringOBJECT_WIDGETSTYLE, jsonStringOBJECT);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right afterwards in the same process already sees the new value.
        editor.apply();
    }

    /**
     * Reads an icon style saved with isIcon true. A missing key yields the default "" and returns
     * null, which sends getNotificationIconWidgetStyleById to the asset zip. IOException and
     * ClassNotFoundException while decoding are printed and also give null.
     */
    public static WidgetStyle readNotificationIconWidgetStyleStringFromSharedPreferences(Context context, int iconId) {

        SharedPreferences sharedPrefs =
                context.getSharedPreferences(
                        "notification_library_shared_pref_name",
                        Context.MODE_PRIVATE);
        String jsonStringWidgetStyle = "STRING_FROM_OBJECT_WIDGETSTYLE_ICON" + iconId;
        jsonStringWidgetStyle = sharedPrefs.getString(
                jsonStringWidgetStyle, "");
        if (jsonStringWidgetStyle == null) {
            Log.e("Weather_Library",
                    "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle is null");
            return null;
        } else if (jsonStringWidgetStyle.length() == 0) {
            Log.e("Weather_Library",
                    "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle length is 0");
            return null;
        }
        WidgetStyle widgetStyle = null;
        try {
            // The cast assumes the stored object is a WidgetStyle; any other type throws
            // ClassCastException, which is not caught here.
            widgetStyle = (WidgetStyle) ObjectFromString(jsonStringWidgetStyle);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return widgetStyle;
    }

    /**
     * Background-style counterpart of the icon reader, using the key without "_ICON". The same
     * empty-default rule makes a never-written id return null.
     */
    public static WidgetStyle readWidgetStyleStringFromSharedPreferences(Context context, int notificationId) {

        SharedPreferences sharedPrefs =
                context.getSharedPreferences(
                        "notification_library_shared_pref_name",
                        Context.MODE_PRIVATE);
        String jsonStringWidgetStyle = "STRING_FROM_OBJECT_WIDGETSTYLE" + notificationId;
        jsonStringWidgetStyle = sharedPrefs.getString(
                jsonStringWidgetStyle, "");
        if (jsonStringWidgetStyle == null) {
            Log.e("Weather_Library",
                    "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle is null");
            return null;
        } else if (jsonStringWidgetStyle.length() == 0) {
            Log.e("Weather_Library",
                    "HelperWeatherClockLibrary readWidgetStyleStringFromSharedPreferences jsonStringWidgetStyle length is 0");
            return null;
        }
        WidgetStyle widgetStyle = null;
        try {
            widgetStyle = (WidgetStyle) ObjectFromString(jsonStringWidgetStyle);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return widgetStyle;
    }

    /**
     * Reverses ObjectToString: Base64-decodes the text and deserializes one object. The stored
     * object's class must be loadable or ClassNotFoundException is thrown. Bytes without a
     * serialization header make the ObjectInputStream constructor throw an IOException.
     */
    public static Object ObjectFromString(String s) throws IOException, ClassNotFoundException {
        byte[] data = Base64Coder.decode(s);
        ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }

    /**
     * Maps an integer temperature given as text to a drawable: -45 to -1 use drawable_icon_<n>_, 0
     * to 9 use ntf_set_<n>, and 10 to 119 use drawable_icon_<n>. Every other value falls through
     * to drawable_icon_120, so "-50" and "130" both return drawable_icon_120.
     */
    public static int getNotificationIcon(String temp) {
        // parseInt accepts only an optional sign followed by digits, so "21" works but "21.0" or "
        // 21" throw NumberFormatException, which this method does not catch.
        int temperature = Integer.parseInt(temp);
        // The cases are tested from -45 upward and the first equal value returns. A new
        // temperature needs its own case inserted before the final default.
        return temperature == -45 ? R.drawable.drawable_icon_45_ : temperature == -44 ? R.drawable.drawable_icon_44_
                : temperature == -43 ? R.drawable.drawable_icon_43_ : temperature == -42 ? R.drawable.drawable_icon_42_
                : temperature == -41 ? R.drawable.drawable_icon_41_ : temperature == -40 ? R.drawable.drawable_icon_40_
                : temperature == -39 ? R.drawable.drawable_icon_39_ : temperature == -38 ? R.drawable.drawable_icon_38_
                : temperature == -37 ? R.drawable.drawable_icon_37_ : temperature == -36 ? R.drawable.drawable_icon_36_
                : temperature == -35 ? R.drawable.drawable_icon_35_ : temperature == -34 ? R.drawable.drawable_icon_34_
                : temperature == -33 ? R.drawable.drawable_icon_33_ : temperature == -32 ? R.drawable.drawable_icon_32_
                : temperature == -31 ? R.drawable.drawable_icon_31_ : temperature == -30 ? R.drawable.drawable_icon_30_
                : temperature == -29 ? R.drawable.drawable_icon_29_ : temperature == -28 ? R.drawable.drawable_icon_28_
                : temperature == -27 ? R.drawable.drawable_icon_27_ : temperature == -26 ? R.drawable.drawable_icon_26_
                : temperature == -25 ? R.drawable.drawable_icon_25_ : temperature == -24 ? R.drawable.drawable_icon_24_
                : temperature == -23 ? R.drawable.drawable_icon_23_ : temperature == -22 ? R.drawable.drawable_icon_22_
                : temperature == -21 ? R.drawable.drawable_icon_21_ : temperature == -20 ? R.drawable.drawable_icon_20_
                : temperature == -19 ? R.drawable.drawable_icon_19_ : temperature == -18 ? R.drawable.drawable_icon_18_
                : temperature == -17 ? R.drawable.drawable_icon_17_ : temperature == -16 ? R.drawable.drawable_icon_16_
                : temperature == -15 ? R.drawable.drawable_icon_15_ : temperature == -14 ? R.drawable.drawable_icon_14_
                : temperature == -13 ? R.drawable.drawable_icon_13_ : temperature == -12 ? R.drawable.drawable_icon_12_
                : temperature == -11 ? R.drawable.drawable_icon_11_ : temperature == -10 ? R.drawable.drawable_icon_10_
                : temperature == -9 ? R.drawable.drawable_icon_9_ : temperature == -8 ? R.drawable.drawable_icon_8_
                : temperature == -7 ? R.drawable.drawable_icon_7_ : temperature == -6 ? R.drawable.drawable_icon_6_
                : temperature == -5 ? R.drawable.drawable_icon_5_ : temperature == -4 ? R.drawable.drawable_icon_4_
                : temperature == -3 ? R.drawable.drawable_icon_3_ : temperature == -2 ? R.drawable.drawable_icon_2_
                : temperature == -1 ? R.drawable.drawable_icon_1_ : temperature == 0 ? R.drawable.ntf_set_0
                : temperature == 1 ? R.drawable.ntf_set_1 : temperature == 2 ? R.drawable.ntf_set_2 : temperature == 3 ? R.drawable.ntf_set_3
                : temperature == 4 ? R.drawable.ntf_set_4 : temperature == 5 ? R.drawable.ntf_set_5 : temperature == 6 ? R.drawable.ntf_set_6
                : temperature == 7 ? R.drawable.ntf_set_7 : temperature == 8 ? R.drawable.ntf_set_8 : temperature == 9 ? R.drawable.ntf_set_9
                : temperature == 10 ? R.drawable.drawable_icon_10 : temperature == 11 ? R.drawable.drawable_icon_11 : temperature == 12 ? R.drawable.drawable_icon_12
                : temperature == 13 ? R.drawable.drawable_icon_13 : temperature == 14 ? R.drawable.drawable_icon_14 : temperature == 15 ? R.drawable.drawable_icon_15
                : temperature == 16 ? R.drawable.drawable_icon_16 : temperature == 17 ? R.drawable.drawable_icon_17 : temperature == 18 ? R.drawable.drawable_icon_18
                : temperature == 19 ? R.drawable.drawable_icon_19 : temperature == 20 ? R.drawable.drawable_icon_20 : temperature == 21 ? R.drawable.drawable_icon_21
                : temperature == 22 ? R.drawable.drawable_icon_22 : temperature == 23 ? R.drawable.drawable_icon_23 : temperature == 24 ? R.drawable.drawable_icon_24
                : temperature == 25 ? R.drawable.drawable_icon_25 : temperature == 26 ? R.drawable.drawable_icon_26 : temperature == 27 ? R.drawable.drawable_icon_27
                : temperature == 28 ? R.drawable.drawable_icon_28 : temperature == 29 ? R.drawable.drawable_icon_29 : temperature == 30 ? R.drawable.drawable_icon_30
                : temperature == 31 ? R.drawable.drawable_icon_31 : temperature == 32 ? R.drawable.drawable_icon_32 : temperature == 33 ? R.drawable.drawable_icon_33
                : temperature == 34 ? R.drawable.drawable_icon_34 : temperature == 35 ? R.drawable.drawable_icon_35 : temperature == 36 ? R.drawable.drawable_icon_36
                : temperature == 37 ? R.drawable.drawable_icon_37 : temperature == 38 ? R.drawable.drawable_icon_38 : temperature == 39 ? R.drawable.drawable_icon_39
                : temperature == 40 ? R.drawable.drawable_icon_40 : temperature == 41 ? R.drawable.drawable_icon_41 : temperature == 42 ? R.drawable.drawable_icon_42
                : temperature == 43 ? R.drawable.drawable_icon_43 : temperature == 44 ? R.drawable.drawable_icon_44 : temperature == 45 ? R.drawable.drawable_icon_45
                : temperature == 46 ? R.drawable.drawable_icon_46 : temperature == 47 ? R.drawable.drawable_icon_47 : temperature == 48 ? R.drawable.drawable_icon_48
                : temperature == 49 ? R.drawable.drawable_icon_49 : temperature == 50 ? R.drawable.drawable_icon_50 : temperature == 51 ? R.drawable.drawable_icon_51
                : temperature == 52 ? R.drawable.drawable_icon_52 : temperature == 53 ? R.drawable.drawable_icon_53 : temperature == 54 ? R.drawable.drawable_icon_54
                : temperature == 55 ? R.drawable.drawable_icon_55 : temperature == 56 ? R.drawable.drawable_icon_56 : temperature == 57 ? R.drawable.drawable_icon_57
                : temperature == 58 ? R.drawable.drawable_icon_58 : temperature == 59 ? R.drawable.drawable_icon_59 : temperature == 60 ? R.drawable.drawable_icon_60
                : temperature == 61 ? R.drawable.drawable_icon_61 : temperature == 62 ? R.drawable.drawable_icon_62 : temperature == 63 ? R.drawable.drawable_icon_63
                : temperature == 64 ? R.drawable.drawable_icon_64 : temperature == 65 ? R.drawable.drawable_icon_65 : temperature == 66 ? R.drawable.drawable_icon_66
                : temperature == 67 ? R.drawable.drawable_icon_67 : temperature == 68 ? R.drawable.drawable_icon_68 : temperature == 69 ? R.drawable.drawable_icon_69
                : temperature == 70 ? R.drawable.drawable_icon_70 : temperature == 71 ? R.drawable.drawable_icon_71 : temperature == 72 ? R.drawable.drawable_icon_72
                : temperature == 73 ? R.drawable.drawable_icon_73 : temperature == 74 ? R.drawable.drawable_icon_74 : temperature == 75 ? R.drawable.drawable_icon_75
                : temperature == 76 ? R.drawable.drawable_icon_76 : temperature == 77 ? R.drawable.drawable_icon_77 : temperature == 78 ? R.drawable.drawable_icon_78
                : temperature == 79 ? R.drawable.drawable_icon_79 : temperature == 80 ? R.drawable.drawable_icon_80 : temperature == 81 ? R.drawable.drawable_icon_81
                : temperature == 82 ? R.drawable.drawable_icon_82 : temperature == 83 ? R.drawable.drawable_icon_83 : temperature == 84 ? R.drawable.drawable_icon_84
                : temperature == 85 ? R.drawable.drawable_icon_85 : temperature == 86 ? R.drawable.drawable_icon_86 : temperature == 87 ? R.drawable.drawable_icon_87
                : temperature == 88 ? R.drawable.drawable_icon_88 : temperature == 89 ? R.drawable.drawable_icon_89 : temperature == 90 ? R.drawable.drawable_icon_90
                : temperature == 91 ? R.drawable.drawable_icon_91 : temperature == 92 ? R.drawable.drawable_icon_92 : temperature == 93 ? R.drawable.drawable_icon_93
                : temperature == 94 ? R.drawable.drawable_icon_94 : temperature == 95 ? R.drawable.drawable_icon_95 : temperature == 96 ? R.drawable.drawable_icon_96
                : temperature == 97 ? R.drawable.drawable_icon_97 : temperature == 98 ? R.drawable.drawable_icon_98 : temperature == 99 ? R.drawable.drawable_icon_99
                : temperature == 100 ? R.drawable.drawable_icon_100 : temperature == 101 ? R.drawable.drawable_icon_101
                : temperature == 102 ? R.drawable.drawable_icon_102 : temperature == 103 ? R.drawable.drawable_icon_103
                : temperature == 104 ? R.drawable.drawable_icon_104 : temperature == 105 ? R.drawable.drawable_icon_105
                : temperature == 106 ? R.drawable.drawable_icon_106 : temperature == 107 ? R.drawable.drawable_icon_107
                : temperature == 108 ? R.drawable.drawable_icon_108 : temperature == 109 ? R.drawable.drawable_icon_109
                : temperature == 110 ? R.drawable.drawable_icon_110 : temperature == 111 ? R.drawable.drawable_icon_111
                : temperature == 112 ? R.drawable.drawable_icon_112 : temperature == 113 ? R.drawable.drawable_icon_113
                : temperature == 114 ? R.drawable.drawable_icon_114 : temperature == 115 ? R.drawable.drawable_icon_115
                : temperature == 116 ? R.drawable.drawable_icon_116 : temperature == 117 ? R.drawable.drawable_icon_117
                : temperature == 118 ? R.drawable.drawable_icon_118 : temperature == 119 ? R.drawable.drawable_icon_119
                : R.drawable.drawable_icon_120;

    }

}
