/*
 * Stand-in for the weather cache server of World Weather Online style that the app reaches through
 * ConstantsGeoCoderLibrary.getWeatherCacheDomain(): GET /weather/v3/weather.php (forecast) and
 * GET /weather/v3/search.php (city look-up). The real service cannot be reached from here. Every
 * answer is computed from the request (coordinates or query text, the current date) and the place
 * table stubs/places.csv (read from the working directory); nothing is canned.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final String NO_MATCH = "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";
    private static final Pattern LAT_LON = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final int[] CLEAR = {113, 116, 119, 122};
    private static final int[] RAIN = {176, 200, 263, 266, 293, 296, 299, 302, 305, 308, 353, 356, 359, 386, 389};
    private static final int[] SLEET = {182, 185, 281, 284, 311, 314, 317, 320, 350, 362, 365, 374, 377};
    private static final int[] SNOW = {179, 227, 230, 323, 326, 329, 332, 335, 338, 368, 371, 392, 395};
    /** name, region, country, lat, lon */
    private static List<String[]> places;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stub weather server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 at the port (0: any free port). */
    public static HttpServer start(int port) throws IOException {
        synchronized (StubServer.class) {
            if (places == null) {
                List<String[]> table = new ArrayList<>();
                List<String> lines = Files.readAllLines(Paths.get("stubs", "places.csv"), StandardCharsets.UTF_8);
                for (String line : lines.subList(1, lines.size()))
                    if (!line.isBlank())
                        table.add(line.split(","));
                places = table;
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather/v3/weather.php", exchange -> {
            // Only a q of "lat,lon" within range yields a forecast. The live service also takes
            // place names, but here they get the no-match body with status 400.
            String body = weather(query(exchange), System.currentTimeMillis());
            answer(exchange, body == null ? 400 : 200, body == null ? NO_MATCH : body);
        });
        server.createContext("/weather/v3/search.php", exchange -> answer(exchange, 200, search(query(exchange).get("q"))));
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static double[] latLon(String text) {
        Matcher m = text == null ? null : LAT_LON.matcher(text);
        if (m == null || !m.matches())
            return null;
        double lat = Double.parseDouble(m.group(1)), lon = Double.parseDouble(m.group(2));
        return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[]{lat, lon} : null;
    }

    private static double distanceKm(double lat, double lon, String[] place) {
        double dLat = Double.parseDouble(place[3]) - lat, dLon = Double.parseDouble(place[4]) - lon;
        dLon = Math.abs(dLon) > 180 ? 360 - Math.abs(dLon) : dLon;
        return 111.2 * Math.hypot(dLat, dLon * Math.cos(Math.toRadians(lat)));
    }

    private static String[] nearest(double lat, double lon) {
        String[] best = null;
        for (String[] place : places)
            if (best == null || distanceKm(lat, lon, place) < distanceKm(lat, lon, best))
                best = place;
        return best;
    }

    // ---- search.php

    static String search(String q) {
        List<String[]> found = new ArrayList<>();
        double[] ll = latLon(q);
        if (ll != null)
            found.add(nearest(ll[0], ll[1]));
        else if (q != null && !q.trim().isEmpty()) {
            // Search looks only at the local table and keeps at most ten matches. The first
            // comma-separated part must prefix the name, and each later part must prefix the
            // region or the country. A "lat,lon" query returns just the nearest table entry.
            String[] parts = q.trim().toLowerCase(Locale.ROOT).split("\\s*,\\s*");
            for (String[] place : places) {
                boolean match = place[0].toLowerCase(Locale.ROOT).startsWith(parts[0]);
                for (int i = 1; i < parts.length && match; i++)
                    match = place[1].toLowerCase(Locale.ROOT).startsWith(parts[i])
                            || place[2].toLowerCase(Locale.ROOT).startsWith(parts[i]);
                if (match && found.size() < 10)
                    found.add(place);
            }
        }
        if (found.isEmpty())
            return NO_MATCH;
        StringBuilder sb = new StringBuilder("{\"search_api\":{\"result\":[");
        for (String[] p : found)
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"areaName\":[{\"value\":\"").append(p[0])
                    .append("\"}],\"region\":[{\"value\":\"").append(p[1]).append("\"}],\"country\":[{\"value\":\"")
                    .append(p[2]).append("\"}],\"latitude\":\"").append(p[3]).append("\",\"longitude\":\"").append(p[4])
                    .append("\"}");
        return sb.append("]}}").toString();
    }

    // ---- weather.php

    /** The forecast for q="lat,lon" at the time now, or null for a query that names no place. */
    static String weather(Map<String, String> q, long now) {
        double[] ll = latLon(q.get("q"));
        if (ll == null)
            return null;
        double lat = ll[0], lon = ll[1];
        int days = Math.max(1, Math.min(7, parseInt(q.get("num_of_days"), 5)));
        int tp = parseInt(q.get("tp"), 3);
        tp = tp > 0 && 24 % tp == 0 ? tp : 3;
        // The offset is the longitude over 15, rounded to whole hours, with no daylight saving or
        // political zones, unlike the live time_zone data; for example, lon 151.2 gives +10.
        int offset = (int) Math.round(lon / 15);
        LocalDateTime utc = LocalDateTime.ofEpochSecond(now / 1000, 0, ZoneOffset.UTC);
        LocalDateTime local = utc.plusHours(offset);
        String[] area = nearest(lat, lon);
        // Coordinates more than 100 km from every table entry are named by their own "lat,lon" to
        // two decimals, with an empty country.
        boolean far = area == null || distanceKm(lat, lon, area) > 100;

        StringBuilder sb = new StringBuilder("{\"data\":{\"nearest_area\":[{\"areaName\":[{\"value\":\"")
                .append(far ? String.format(Locale.US, "%.2f,%.2f", lat, lon) : area[0])
                .append("\"}],\"country\":[{\"value\":\"").append(far ? "" : area[2]).append("\"}]}],\"time_zone\":[{")
                .append(String.format(Locale.US, "\"localtime\":\"%tF %<tR\",\"utcOffset\":\"%.1f\"}]", local, (double) offset));
        Hour current = new Hour(lat, lon, offset, local.toLocalDate(), local.getHour());
        // observation_time is the UTC clock cut down to the quarter hour; for example, 14:37 gives
        // "02:30 PM".
        LocalDateTime observed = utc.withMinute(utc.getMinute() / 15 * 15);
        sb.append(",\"current_condition\":[{\"observation_time\":\"").append(clock(observed.getHour() * 60 + observed.getMinute()))
                .append("\",").append(current.json("temp_C", "temp_F")).append("}],\"weather\":[");
        for (int d = 0; d < days; d++) {
            LocalDate date = local.toLocalDate().plusDays(d);
            Hour[] hours = new Hour[24];
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
            for (int h = 0; h < 24; h++) {
                hours[h] = new Hour(lat, lon, offset, date, h);
                max = Math.max(max, hours[h].tempC);
                min = Math.min(min, hours[h].tempC);
            }
            Hour noon = hours[12];
            sb.append(d == 0 ? "{" : ",{").append(String.format(Locale.US,
                    "\"date\":\"%s\",\"maxtempC\":\"%d\",\"maxtempF\":\"%d\",\"mintempC\":\"%d\",\"mintempF\":\"%d\","
                            + "\"astronomy\":[{\"sunrise\":\"%s\",\"sunset\":\"%s\"}],\"hourly\":[",
                    date, max, fahrenheit(max), min, fahrenheit(min), clock((int) Math.round(noon.sunrise * 60)),
                    clock((int) Math.round(noon.sunset * 60))));
            for (int h = 0; h < 24; h += tp)
                sb.append(h == 0 ? "{" : ",{").append("\"time\":\"").append(h * 100).append("\",")
                        .append(hours[h].json("tempC", "tempF")).append('}');
            sb.append("]}");
        }
        return sb.append("]}}").toString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int fahrenheit(int celsius) {
        return (int) Math.round(celsius * 9 / 5.0 + 32);
    }

    /** Minutes of the day as "06:41 AM". */
    private static String clock(int minutes) {
        minutes = Math.max(0, Math.min(24 * 60 - 1, minutes));
        int h = minutes / 60;
        return String.format(Locale.US, "%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, minutes % 60, h < 12 ? "AM" : "PM");
    }

    /** A number in [0, 1) fixed by the place (to 0.01 degree), the day, a slot of the day and a salt. */
    private static double random(double lat, double lon, long day, int slot, int salt) {
        long x = Math.round(lat * 100) * 0x9E3779B97F4A7C15L ^ Math.round(lon * 100) * 0xC2B2AE3D27D4EB4FL
                ^ day * 0x165667B19E3779F9L ^ slot * 0x27D4EB2F165667C5L ^ salt;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return ((x ^ (x >>> 31)) >>> 11) * 0x1.0p-53;
    }

    /** The weather of one local hour at a place. */
    private static class Hour {
        final int tempC, feelsC, humidity, pressure, windKmph, windDir, code, chanceOfRain, uv, visibility;
        final double precip, sunrise, sunset;

        /**
         * Every value comes from a seeded hash of the place, the date and the hour or its
         * three-hour block, not from observed or forecast data. So the same place, day and hour
         * always give the same numbers.
         */
        Hour(double lat, double lon, int offset, LocalDate date, int hour) {
            long day = date.toEpochDay();
            int block = hour / 3, doy = date.getDayOfYear();
            double a = Math.abs(lat);
            double t = 27 - 0.006 * a * a + 0.2 * a * Math.cos(2 * Math.PI * (doy - 200) / 365.0) * Math.signum(lat)
                    + 4 * Math.cos(2 * Math.PI * (hour - 15) / 24.0) + 4 * (random(lat, lon, 0, 0, 1) - 0.5)
                    + 6 * (random(lat, lon, day, 0, 2) - 0.5) + 2 * (random(lat, lon, day, block, 3) - 0.5);
            tempC = (int) Math.round(t);
            // Sunrise and sunset come from a simple declination and hour-angle formula around
            // solar noon at this whole-hour offset, clamped into the day. Where the sun never
            // sets, they span about 12:00 AM to 11:59 PM.
            double declination = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + doy) / 365.0);
            double cosHourAngle = -Math.tan(Math.toRadians(Math.max(-89.9, Math.min(89.9, lat)))) * Math.tan(declination);
            double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle)))) / 15;
            double noon = 12 + offset - lon / 15;
            sunrise = Math.max(0, noon - half);
            sunset = Math.min(23.99, noon + half);

            double wet = random(lat, lon, day, block, 4), pick = random(lat, lon, day, block, 5);
            boolean fog = false, falling = false;
            if (wet < 0.7)
                code = CLEAR[Math.min(3, (int) (wet / 0.2))];
            else if (wet < 0.75) {
                fog = true;
                code = tempC < 0 ? 260 : pick < 0.5 ? 143 : 248;
            } else {
                falling = true;
                int[] kind = tempC <= 0 ? SNOW : tempC <= 3 ? SLEET : RAIN;
                code = kind[(int) (pick * kind.length)];
            }
            precip = falling ? 0.1 + 4.9 * random(lat, lon, day, hour, 6) : 0;
            chanceOfRain = (int) Math.round(falling ? 60 + 40 * pick : 40 * wet / 0.75);
            humidity = (int) Math.min(100, Math.round(40 + 45 * random(lat, lon, day, block, 7) + (falling || fog ? 15 : 0)));
            pressure = (int) Math.round(1013 + 30 * (random(lat, lon, day, 0, 8) - 0.5) + 3 * (random(lat, lon, day, block, 9) - 0.5));
            windKmph = (int) Math.round(3 + 30 * random(lat, lon, day, block, 10));
            windDir = (int) (360 * random(lat, lon, day, 0, 11) + 40 * random(lat, lon, day, block, 12)) % 360;
            feelsC = (int) Math.round(t < 10 ? t - windKmph / 8.0 : t > 26 ? t + (humidity - 40) / 10.0 : t);
            visibility = fog ? 1 + (int) (2 * pick) : falling ? 5 + (int) (4 * pick) : 10;
            double light = sunset > sunrise ? Math.sin(Math.PI * (hour + 0.5 - sunrise) / (sunset - sunrise)) : 0;
            uv = light <= 0 ? 0 : Math.max(1, (int) Math.round((11 - a / 9) * light * (falling ? 0.3 : 1 - wet / 2)));
        }

        String json(String tempCName, String tempFName) {
            return String.format(Locale.US, "\"%s\":\"%d\",\"%s\":\"%d\",\"FeelsLikeC\":\"%d\",\"FeelsLikeF\":\"%d\","
                            + "\"weatherCode\":\"%d\",\"precipMM\":\"%.1f\",\"humidity\":\"%d\",\"pressure\":\"%d\","
                            + "\"windspeedKmph\":\"%d\",\"windspeedMiles\":\"%d\",\"winddirDegree\":\"%d\",\"visibility\":\"%d\","
                            + "\"chanceofrain\":\"%d\",\"uvIndex\":\"%d\"",
                    tempCName, tempC, tempFName, fahrenheit(tempC), feelsC, fahrenheit(feelsC), code, precip, humidity,
                    pressure, windKmph, (int) Math.round(windKmph / 1.609), windDir, visibility, chanceOfRain, uv);
        }
    }
}
