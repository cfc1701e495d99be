/*
 * Requests five days of weather for one place's coordinates from the weather cache server, parses
 * the World Weather Online JSON into Current and Day objects, and copies them into the
 * GeoCellWeather. Construction marks the place as fetching and starts the task at once.
 * doInBackground makes the HTTP call and parses into the task's own fields. onPostExecute then
 * runs on the main thread and either reports the error or copies those fields into the place and
 * calls the listener. The static helpers use fetchTime and the observation time to decide whether
 * stored weather is stale.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvadex.geocoderlibrary.ConstantsGeoCoderLibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fetches the weather of one place from the weather cache server (World Weather Online format) and
 * fills the GeoCellWeather with it. It starts itself: the request and parsing run on a worker
 * thread, the object is filled and the listener told on the main thread. It does not store the
 * result; the callers do.
 */
public class FetchWeatherTask extends AsyncTask<Void, Void, String> {
    /** Weather fetched longer ago than this is expired. */
    public static final int EXPIRATION_MINUTES = 60;
    /**
     * Sent as num_of_days; the number of Day entries comes from the length of the response's
     * weather array, not from this value.
     */
    private static final int NUMBER_OF_DAYS = 5;

    private final TaskFinishedListener taskFinishedListener;
    private final GeoCellWeather geoCellWeather;
    private final double latitude;
    private final double longitude;
    private Current current;
    private Day[] days;
    private double utcOffset;
    private String areaName;
    private long fetchTime;

    /** The version code and the flag (true from background refreshes) have no effect on the request. */
    public FetchWeatherTask(Context context, TaskFinishedListener taskFinishedListener, GeoCellWeather geoCellWeather,
            int appVersionCode, boolean isBackgroundRequest) {
        this.taskFinishedListener = taskFinishedListener;
        this.geoCellWeather = geoCellWeather;
        latitude = geoCellWeather.getLatitude();
        longitude = geoCellWeather.getLongitude();
        // Set before the task starts and cleared first thing in onPostExecute, on success and on
        // error alike.
        geoCellWeather.setFetching(true);
        // The task starts from its own constructor, so every fetch needs a new instance; an
        // AsyncTask cannot be executed twice.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /** Null when the weather was read, else the error message. */
    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Locale.US keeps the decimal separator a dot whatever the device language.
            // Coordinates are rounded to four places, so 48.85661, 2.35222 gives q=48.8566,2.3522.
            URL url = new URL(String.format(Locale.US, "http://%s/weather/v3/weather.php?q=%.4f,%.4f&num_of_days=%d&tp=1",
                    ConstantsGeoCoderLibrary.getWeatherCacheDomain(), latitude, longitude, NUMBER_OF_DAYS));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            // Non-200 answers are read from the error stream, which may be null; the body is then
            // empty and the HTTP status message below is returned.
            InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            // Only a body starting with '{' is parsed, so an HTML or empty reply gives data null
            // instead of a JSONException.
            JSONObject data = body.trim().startsWith("{") ? new JSONObject(body).optJSONObject("data") : null;
            JSONArray error = data == null ? null : data.optJSONArray("error");
            // Checked before the status, so the service's own message is reported even when it
            // came with an HTTP error code. An empty error array makes getJSONObject(0) throw, and
            // that exception is returned as text below.
            if (error != null)
                return error.getJSONObject(0).optString("msg", "Weather service error");
            if (status != HttpURLConnection.HTTP_OK || data == null)
                return "Weather service answered HTTP " + status;
            parse(data);
            return null;
        } catch (IOException | JSONException e) {
            // Network failures and any required key missing in parse end up here as the
            // exception's text, which becomes the listener's error message.
            return e.toString();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        geoCellWeather.setFetching(false);
        if (errorMessage != null) {
            taskFinishedListener.taskFinishedWithError(errorMessage);
            return;
        }
        // The weather is replaced only on success; after an error the place keeps its previous
        // weather and fetchTime.
        geoCellWeather.current = current;
        geoCellWeather.days = days;
        geoCellWeather.utcOffset = utcOffset;
        geoCellWeather.fetchTime = fetchTime;
        // The service's area name replaces the name only for a place that has none or that follows
        // the device location, so a saved city that already has a name keeps it.
        if (areaName != null && (geoCellWeather.getLocationName() == null || geoCellWeather.isUseMyLocationEnabled()))
            geoCellWeather.setLocationName(areaName);
        // Cleared only after a successful fetch, so a manual refresh that failed stays requested.
        geoCellWeather.setRefreshRequestedManually(false);
        taskFinishedListener.taskFinished(geoCellWeather);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns 0 or -1, and the try block closes the stream even if
            // reading throws.
            for (int n; (n = stream.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    private void parse(JSONObject data) throws JSONException {
        // Keys read with getString are required: a missing one aborts the parse with a
        // JSONException. Keys read with optString become null when absent.
        JSONObject now = data.getJSONArray("current_condition").getJSONObject(0);
        Current c = new Current();
        c.tempatureCelcius = now.getString("temp_C");
        c.tempatureFahrenheit = now.getString("temp_F");
        c.condition = now.optString("weatherCode", null);
        c.feelsLikeC = now.optString("FeelsLikeC", null);
        c.feelsLikeF = now.optString("FeelsLikeF", null);
        c.pressure = now.optString("pressure", null);
        c.windspeedKmph = now.optString("windspeedKmph", null);
        c.windspeedMiles = now.optString("windspeedMiles", null);
        c.winddirDegree = now.optString("winddirDegree", null);
        c.humidity = now.optString("humidity", null);
        c.precipMM = now.optString("precipMM", null);
        c.visibility = now.optString("visibility", null);
        c.uvIndex = now.optString("uvIndex", null);
        c.observationTime = now.optString("observation_time", null);

        JSONArray weather = data.getJSONArray("weather");
        Day[] parsedDays = new Day[weather.length()];
        for (int i = 0; i < parsedDays.length; i++) {
            JSONObject w = weather.getJSONObject(i);
            Day day = new Day();
            day.date = w.optString("date", null);
            day.highCelcius = w.getString("maxtempC");
            day.highFahrenheit = w.getString("maxtempF");
            day.lowCelcius = w.getString("mintempC");
            day.lowFahrenheit = w.getString("mintempF");
            JSONObject astronomy = w.getJSONArray("astronomy").getJSONObject(0);
            day.sunrise = astronomy.getString("sunrise");
            day.sunset = astronomy.getString("sunset");
            JSONArray hours = w.getJSONArray("hourly");
            day.hourly24 = new Hourly[hours.length()];
            for (int h = 0; h < hours.length(); h++)
                day.hourly24[h] = parseHourly(hours.getJSONObject(h));
            // The three-hour slices 00, 03, ..., 21 are every third hour.
            day.hourly = new Hourly[(day.hourly24.length + 2) / 3];
            // The array has (n + 2) / 3 slots filled from entries 0, 3, 6 and so on. With 24 hours
            // that is 8 slots (hours 0 to 21), with 5 hours it is 2 (hours 0 and 3), and s * 3
            // always stays below n.
            for (int s = 0; s < day.hourly.length; s++)
                day.hourly[s] = day.hourly24[s * 3];
            parsedDays[i] = day;
        }
        // Optional: without nearest_area, areaName stays null and onPostExecute keeps the place's
        // current name.
        JSONArray area = data.optJSONArray("nearest_area");
        if (area != null)
            areaName = area.getJSONObject(0).getJSONArray("areaName").getJSONObject(0).optString("value", null);
        // Read last but required, so a response without time_zone fails the fetch even after
        // everything else has parsed.
        utcOffset = data.getJSONArray("time_zone").getJSONObject(0).getDouble("utcOffset");
        // Results reach the task fields only after every lookup has succeeded, so a failed parse
        // leaves current and days null.
        current = c;
        days = parsedDays;
        fetchTime = System.currentTimeMillis();
    }

    /**
     * Every key except time, chanceofrain and uvIndex is required, so one missing key in any hour
     * fails the whole fetch.
     */
    private static Hourly parseHourly(JSONObject o) throws JSONException {
        Hourly h = new Hourly();
        h.time = o.optString("time", null);
        h.temperatureC = o.getString("tempC");
        h.temperatureF = o.getString("tempF");
        h.feelsLikeC = o.getString("FeelsLikeC");
        h.feelsLikeF = o.getString("FeelsLikeF");
        h.weatherCondition = o.getString("weatherCode");
        h.precip = o.getString("precipMM");
        h.humidity = o.getString("humidity");
        h.pressure = o.getString("pressure");
        h.windspeedKmph = o.getString("windspeedKmph");
        h.windspeedMiles = o.getString("windspeedMiles");
        h.winddirDegree = o.getString("winddirDegree");
        h.visibility = o.getString("visibility");
        h.chanceOfRain = o.optString("chanceofrain", null);
        h.uvIndex = o.optString("uvIndex", null);
        return h;
    }

    public static long getFetchedMinutesAgo(GeoCellWeather geoCellWeather) {
        // Whole minutes, rounded down: a fetch 119999 ms ago gives 1. With fetchTime 0 the result
        // is the number of minutes since the epoch.
        return (System.currentTimeMillis() - geoCellWeather.fetchTime) / 60000L;
    }

    public static boolean isGeoCellWeatherExpired(Context context, GeoCellWeather geoCellWeather, boolean isBackgroundRequest) {
        return isGeoCellWeatherExpired(context, geoCellWeather, EXPIRATION_MINUTES, isBackgroundRequest);
    }

    /** True when never fetched, without weather, or fetched at least the given minutes ago. */
    public static boolean isGeoCellWeatherExpired(Context context, GeoCellWeather geoCellWeather, int minutes,
            boolean isBackgroundRequest) {
        // fetchTime 0 and a missing current or days short-circuit before any subtraction. Because
        // the test is >=, weather exactly 60 minutes old is already expired.
        return geoCellWeather.fetchTime == 0 || geoCellWeather.current == null || geoCellWeather.days == null
                || getFetchedMinutesAgo(geoCellWeather) >= minutes;
    }

    /** True when the current conditions were observed more than the given minutes ago (or are missing). */
    public static boolean isGeoCellWeatherObservationTimeExpired(Context context, GeoCellWeather geoCellWeather,
            int minutes, boolean isBackgroundRequest) {
        Current current = geoCellWeather.current;
        if (current == null || current.observationTime == null)
            return true;
        // Parsing 'hh:mm a' alone in UTC gives a time on the epoch day, so the milliseconds
        // divided by 60000 are minutes since midnight UTC, as is now below.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The observation time is a UTC clock time of the last 24 hours.
            long observed = format.parse(current.observationTime).getTime() / 60000L;
            long now = System.currentTimeMillis() / 60000L % (24 * 60);
            // Adding 1440 before the modulo keeps the gap positive across midnight: observed 11:50
            // PM (1430) and now 00:10 (10) give (10 - 1430 + 1440) % 1440 = 20 minutes.
            return (now - observed + 24 * 60) % (24 * 60) > minutes;
        } catch (ParseException e) {
            // An unparsable time counts as expired, the same as a missing one.
            return true;
        }
    }
}
