package com.ixvadex.weather.clock.library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesigncommonlibrary.ShadowTextPicture;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The program as its users meet it (not part of the default test run):
 * <pre>mvn -q test -Dtest=ScreenshotLauncher [-Dfix=48.86,2.34]</pre>
 * starts the stub server, launches MainFragmentActivity from the manifest's launcher entry, lets the
 * user grant the location permission with the device at the fix, and prints what the screen shows
 * on the first start and once the "my location" city is in. Where native graphics work (Linux
 * x86_64, macOS) it then saves target/screenshots/MainFragmentActivity.png of that screen.
 */
@RunWith(ScreenshotLauncher.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MainFragmentActivityTest.ShadowFusedLocationProviderClient.class)
public class ScreenshotLauncher {
    private static boolean recordsTexts;

    /** Runs savePng only where Robolectric has native graphics. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected boolean isIgnored(FrameworkMethod method) {
            String os = System.getProperty("os.name").toLowerCase();
            String arch = System.getProperty("os.arch");
            boolean hasNativeGraphics = os.contains("mac") || "amd64".equals(arch) || "x86_64".equals(arch);
            if (method.getName().equals("savePng") && !hasNativeGraphics) {
                System.out.println("No native graphics for " + os + " " + arch + ": no PNG is saved here.");
                return true;
            }
            return super.isIgnored(method);
        }
    }

    /** Robolectric's own graphics keep the texts drawn on each picture; they are printed with it. */
    @Test
    @Config(shadows = ShadowTextPicture.class)
    public void show() throws Exception {
        recordsTexts = true;
        start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePng() throws Exception {
        recordsTexts = false;
        View screen = start().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/MainFragmentActivity.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    private MainFragmentActivity start() throws Exception {
        HttpServer server = StubServer.start(0);
        System.setProperty("weather.cache.domain", "127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A device creates the manifest's providers when the process starts; Robolectric does not.
            Robolectric.setupContentProvider(FirebaseInitProvider.class);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
            print("First start", main);
            System.out.println("The screen asks for: " + String.join(", ", shadowOf(main).getLastRequestedPermission().requestedPermissions));

            String[] fix = System.getProperty("fix", "48.86,2.34").split(",");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix[0]));
            location.setLongitude(Double.parseDouble(fix[1]));
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            main.onRequestPermissionsResult(257, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            FragmentCityListZip cityList = main.getFragmentCityListZip();
            // The city is fetched and selected, and its row is drawn.
            MainFragmentActivityTest.waitFor(() -> !cityList.arrayListGeoCellWeather.isEmpty()
                    && cityList.arrayListGeoCellWeather.get(0).isSelectedWeather() && cityList.listView.getChildCount() > 0
                    && ((ImageView) cityList.listView.getChildAt(0).findViewById(R.id.imageViewForZip)).getDrawable().getIntrinsicWidth() > 1);
            print("Location granted at " + location.getLatitude() + "," + location.getLongitude(), main);
            return main;
        } finally {
            server.stop(0);
        }
    }

    private static void print(String title, MainFragmentActivity main) throws InterruptedException {
        MainFragmentActivityTest.waitForBackgroundWork();   // the pages' drawing tasks
        System.out.println("== " + title + ": " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView(), "  ");
        for (GeoCellWeather city : main.getFragmentCityListZip().arrayListGeoCellWeather) {
            System.out.println("  city list row: " + city.getLocationName() + (city.isSelectedWeather() ? " (selected)" : "")
                    + (city.isUseMyLocationEnabled() ? " (my location)" : "")
                    + (city.getCurrent() == null ? "" : ", " + city.getCurrent().getTempatureCelcius() + "°C / "
                    + city.getCurrent().getTempatureFahrenheit() + "°F"));
        }
    }

    /** The texts drawn on the bitmap, where the graphics mode records them. */
    private static String drawnTexts(Bitmap bitmap) {
        if (!recordsTexts) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        for (String line : shadowOf(bitmap).getDescription().split("\n")) {
            // A glowing text is drawn several times over.
            String text = line.startsWith("text ") ? " \"" + line.substring(5, line.lastIndexOf(" #")) + "\"" : "";
            if (texts.indexOf(text) < 0) {
                texts.append(text);
            }
        }
        return texts.toString();
    }

    /** The visible views: their ids, texts and drawn pictures. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {   // generated ids name no resource
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            drawable = drawable == null ? null : drawable.getCurrent();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                line += " image " + bitmap.getWidth() + "x" + bitmap.getHeight() + drawnTexts(bitmap);
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
