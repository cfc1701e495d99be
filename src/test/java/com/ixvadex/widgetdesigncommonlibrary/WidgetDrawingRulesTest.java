/*
 * Checks GenerateBitmap.fillFontObjects, which writes into each FontObject's itemText the value
 * its itemType and hourId pick from the city or from the sensor readings. Also checks how a style
 * is searched for sensor fonts and how design units scale with density. fonts builds every font
 * with itemText "zip", so a font the fill leaves alone still reads "zip".
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.weatherlibrary.weatherapi.DrawingTestWeather;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetDrawingRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** One font per itemType:hourId pair, e.g. "101:0". */
    private static List<FontObject> fonts(String... typeAndHour) {
        List<String> json = new ArrayList<>();
        for (String pair : typeAndHour) {
            String[] parts = pair.split(":");
            json.add("{\"itemType\": " + parts[0] + ", \"hourId\": " + parts[1] + ", \"itemText\": \"zip\"}");
        }
        return HelperFile.jSonToObject("{\"listFontObject\": [" + String.join(",", json) + "]}", LayerObject.class)
                .getListFontObject();
    }

    private static String[] texts(List<FontObject> fonts) {
        String[] texts = new String[fonts.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = fonts.get(i).getItemText();
        }
        return texts;
    }

    @Test
    public void hourIdPicksNowTheForecastDayOrTheNextHours() {
        // 0 now; 25 * d day d at its midday slice; 1000 + i the i-th next hour (at 12:00 there: 15:00, then
        // 01:00 of day 1)
        List<FontObject> fonts = fonts("101:0", "101:50", "103:75", "101:1003", "101:1013", "116:1013");

        new GenerateBitmap().fillFontObjects(context, fonts, null, DrawingTestWeather.cityAt(12), true, 1, 1);

        assertEquals("[21°, 212°, 23°, 15°, 101°, 01:00]", Arrays.toString(texts(fonts)));
    }

    @Test
    public void sensorCodesShowTheDeviceReadingsOnly() {
        List<FontObject> fonts = fonts("16:0", "8:0", "4:0", "101:0");
        WidgetStyle style = HelperFile.jSonToObject("{\"listLayerObject\": [{\"listFontObject\": "
                + "[{\"itemType\": 8}]}, {}]}", WidgetStyle.class);

        // With no sensor readings and no city, every font keeps its zip text.
        new GenerateBitmap().fillFontObjects(context, fonts, null, null, true, 1, 1);
        assertEquals("[zip, zip, zip, zip]", Arrays.toString(texts(fonts)));
        // Readings 27, 33 and 1000 show as 81°, 33% and 750 mmHg. The temperature is shown in
        // Fahrenheit here (27 × 1.8 + 32 = 80.6, rounded to 81), and the pressure is 1000 × 0.75.
        // Type 101 stays zip because the city is null.
        new GenerateBitmap().fillFontObjects(context, fonts, new SensorData(27, 33, 1000), null, false, 1, 2);
        assertEquals("[81°, 33%, 750 mmHg, zip]", Arrays.toString(texts(fonts)));

        // The style has one layer with a type-8 font and one empty layer. The search looks through
        // every layer's fonts, so the empty layer causes no failure, and type 16 is not found.
        assertTrue(HelperWidgetDesignCommonLibrary.isWidgetContains(style, 8));
        assertFalse(HelperWidgetDesignCommonLibrary.isWidgetContains(style, 16));
        assertTrue(HelperWidgetDesignCommonLibrary.isWidgetContainsSensors(style));
        assertFalse(HelperWidgetDesignCommonLibrary.isWidgetContainsSensors(
                GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_exit_info.zip")));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void designUnitsScaleByDensityAndRatio() {
        // xhdpi has density 2, so 10 design units become 20 pixels, and 30 with a 1.5 ratio; 0
        // stays 0.
        assertEquals(0, WidgetDesignHelper.getScaledValue(context, 0));
        assertEquals(20, WidgetDesignHelper.getScaledValue(context, 10));
        assertEquals(30, WidgetDesignHelper.getScaledValue(context, 10, 1.5f));

        // widget_row_city_list.zip: 300 x 60, no scaleWidgetRatio key (so 1)
        Bitmap bitmap = new GenerateBitmap().getBitmapByWidgetStyle(context,
                GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_row_city_list.zip"));
        assertEquals(600, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
    }
}
