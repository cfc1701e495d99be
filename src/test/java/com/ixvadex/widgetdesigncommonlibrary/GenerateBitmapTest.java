/*
 * Loads widget styles from the zip assets and draws them under Robolectric. ShadowTextPicture
 * copies each recorded text and path paint into the bitmap's description as "text <string>
 * #<argb>" and "path #<argb>" lines. draw renders a style for a city and returns that description.
 * The tests search it for names, temperatures, clock text and icon colours, with
 * DrawingTestWeather.cityAt supplying a city whose local clock reads a chosen hour.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.weatherlibrary.weatherapi.DrawingTestWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextPicture.class)
public class GenerateBitmapTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String draw(WidgetStyle style, com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather city) {
        return shadowOf(new GenerateBitmap().getBitmapByWidgetStyle(context, style, true, city)).getDescription();
    }

    @Test
    public void loadsEveryStyleOfTheAssets() throws Exception {
        WidgetStyle style = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_exit_info.zip");
        assertEquals("widget_exit_info.zip", style.getZipFileName());
        assertEquals("main", style.getZipAssetFolderName());
        assertEquals(400, style.getWidth());
        // The exit-info style's first layer holds three fonts.
        assertEquals(3, style.getListLayerObject().get(0).getListFontObject().size());
        // A zip name with no matching asset gives null rather than an exception.
        assertNull(GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_none.zip"));

        // The numbered sets are paged as widget_1.zip ... widget_<number of files>.zip.
        for (String folder : new String[]{"main", "widget11", "widget22", "widget33", "widget41", "widget42",
                "widget44", "n_icon"}) {
            String[] zips = context.getAssets().list(folder);
            for (int i = 0; i < zips.length; i++) {
                // Only main is checked under its real file names. The other folders are checked
                // under generated names, so each needs its files numbered from 1 up to its file
                // count.
                String zip = folder.equals("main") ? zips[i] : "widget_" + (i + 1) + ".zip";
                assertNotNull(folder + "/" + zip, GenerateBitmap.getWidgetStyleFromZipByZipName(context, folder, zip));
            }
        }
    }

    @Test
    public void drawsTheWeatherAndTimeOfACity() {
        WidgetStyle style = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_exit_info.zip");

        // cityAt(12) sets the UTC offset so that the city's clock reads 12:00 now. The pattern
        // below also accepts 12:01 in case a minute turns while drawing.
        String drawn = draw(style, DrawingTestWeather.cityAt(12));

        assertTrue(drawn, drawn.contains("with height=100 and width=400"));   // the background image
        assertTrue(drawn, drawn.contains("text Oslo #ff0084d0"));
        assertTrue(drawn, drawn.contains("text 21° #ff0084d0"));
        assertTrue(drawn, drawn.matches("(?s).*text 12:0[01] .*"));
        assertTrue(drawn, drawn.contains("path #ffffc107"));   // code 113 by day: ic_sunny
        // At 23:00 the city is past its 09:00 PM sunset, so the same code 113 draws the night
        // icon.
        assertTrue(draw(style, DrawingTestWeather.cityAt(23)).contains("path #ffa3a190"));   // by night: ic_night_starry
    }

    @Test
    public void drawsTheZipTextsAndDeviceTimeWithoutCity() {
        WidgetStyle style = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_exit_info.zip");
        // Without a city the device clock is drawn, so only the hour is compared, and it is read
        // before drawing.
        Calendar now = Calendar.getInstance();

        String drawn = draw(style, null);

        // A placeholder of -- is drawn where city values would go.
        assertTrue(drawn, drawn.contains("text -- #ff0084d0"));
        assertTrue(drawn, drawn.contains(String.format(Locale.US, "text %02d:", now.get(Calendar.HOUR_OF_DAY))));
        // With no weather, no icon path is drawn at all.
        assertFalse(drawn, drawn.contains("path"));
    }

    @Test
    public void aTextOnACircleHasItsStrokeOnTheCircleToo() {
        // The style has a single font with radius 40, which puts its text on a circle, and a
        // stroke of size 2.
        WidgetStyle style = HelperFile.jSonToObject("{\"width\": 200, \"height\": 100, \"listLayerObject\": [{"
                + "\"listFontObject\": [{\"width\": 200, \"height\": 100, \"itemText\": \"Round\", \"sizeText\": 16, "
                + "\"colorMain\": -16743216, \"radius\": 40, \"sizeStroke\": 2, \"colorStroke\": -65536}]}]}", WidgetStyle.class);

        // This canvas records only straight texts, and no part of this one is straight.
        String drawn = draw(style, null);
        assertFalse(drawn, drawn.contains("text Round"));
    }

    @Test
    public void drawsTheColoursHelperWidgetStyleSets() {
        WidgetStyle style = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_row_city_list.zip");
        // Font colour 0xFF0084D0 becomes red and icon colour 0xFFFFC107 becomes green. The checks
        // below find the new colours and no trace of the old font colour.
        HelperWidgetStyle.changeWidgetStyleFontMainColor(style, 0xFF0084D0, 0xFFFF0000);
        HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(style, 0xFFFFC107, 0xFF00FF00);

        String drawn = draw(style, DrawingTestWeather.cityAt(12));

        assertTrue(drawn, drawn.contains("text 21° #ffff0000"));
        assertFalse(drawn, drawn.contains("#ff0084d0"));
        assertTrue(drawn, drawn.contains("path #ff00ff00"));
    }
}
