/*
 * Builds line-chart views from stored weather forecasts: the next 24 hours of temperatures, the
 * hourly temperatures of one forecast day, and 60 minutes of precipitation intensity. Each
 * getBitmapGraph method sets the line and value colors, turns its forecast into a double array in
 * the user's units, and passes it to drawChart. drawChart configures an achartengine renderer with
 * a per-app font, glow and padding and returns the chart view. The entry methods return null when
 * the forecast or its hourly or minutely data is missing.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.Minutely;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDesignHelper;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BitmapGraph {


    /**
     * Filled by getGeoCellWeather on its first call and then reused for the life of this instance.
     */
    private GeoCellWeather geoCellWeather;

    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

    /**
     * Read by drawChart. They keep the sentinel until one of the getBitmapGraph methods overwrites
     * them.
     */
    int colorGraphLine = 2132143243;
    int colorGraphTextMain = 2132143243;
    int colorGraphTextGlow = 2132143243;

    /**
     * The null check reads the selected weather from memory. The chart itself uses
     * getGeoCellWeather, which returns whatever this instance cached on its first read.
     */
    public View getBitmapGraphChartPrecipMinutely(Context context) {
        //draw a  bitmap for forcast row minutely precip
        if (helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, HelperWeatherClockLibrary.getSelectedWeatherId(context)) == null) {
            return null;
        }

        Log.d(Constants.LOG_TAG, "BitmapGraph");
        colorGraphLine = Color.WHITE;
        colorGraphTextMain = Color.WHITE;
        // The glow color is only applied in drawChart when the app id is 3.
        colorGraphTextGlow = ApplicationMain.getIntegerPrimaryGlowColor(context);


        return drawChartPrecipMinutely(context, getGeoCellWeather(context));

    }

    public View getBitmapGraphChartNext24HourDegree(Context context, GeoCellWeather geoCellWeatherIn) {
        if (geoCellWeatherIn == null) {
            return null;
        }

        Log.d(Constants.LOG_TAG, "BitmapGraph");
        colorGraphLine = Color.WHITE;
        colorGraphTextMain = Color.WHITE;
        colorGraphTextGlow = ApplicationMain.getIntegerPrimaryGlowColor(context);

        return drawChartNext24HourDegree(context, geoCellWeatherIn);

    }

    /**
     * The temperatures of the hours of forecast day dayId, drawn like the next 24 hours; null
     * without the day's hours.
     */
    public View getBitmapGraphChartDayDegree(Context context, GeoCellWeather geoCellWeatherIn, int dayId) {
        // dayId must be a valid index into getDays(). A day without hourly data gives null instead
        // of an empty chart.
        if (geoCellWeatherIn == null || geoCellWeatherIn.getDays()[dayId].getHourly24() == null) {
            return null;
        }

        colorGraphLine = Color.WHITE;
        colorGraphTextMain = Color.WHITE;
        colorGraphTextGlow = ApplicationMain.getIntegerPrimaryGlowColor(context);

        Hourly hourlyArray[] = geoCellWeatherIn.getDays()[dayId].getHourly24();
        double[] temperatureArray = new double[hourlyArray.length];
        for (int i = 0; i < hourlyArray.length; i++) {
            // Each string is parsed in the unit chosen by the metric setting, for example "21.5"
            // becomes 21.5. A string that is not numeric throws NumberFormatException.
            temperatureArray[i] = Double.parseDouble(Constants.isUseMetricEnabled(context)
                    ? hourlyArray[i].getTemperatureC() : hourlyArray[i].getTemperatureF());
        }

        // The degree sign is the symbol that drawChart hands to setLabelOffset.
        return drawChart(context, temperatureArray, "\u00b0");
    }

    public GeoCellWeather getGeoCellWeather(Context context) {
        if (geoCellWeather == null) {
            geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, HelperWeatherClockLibrary.getSelectedWeatherId(context));
        }

        return geoCellWeather;
    }

    /**
     * Public, but it does not set the color fields, so a direct call draws with whatever values
     * they hold; getBitmapGraphChartNext24HourDegree sets them first.
     */
    public View drawChartNext24HourDegree(Context context, GeoCellWeather geoCellWeatherIn) {
        if (geoCellWeatherIn == null) {
            return null;
        }

        Hourly hourlyArray[] = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geoCellWeatherIn);
        int forcastHoursCount = 24;
        // Weather provider 8 delivers fewer hourly forecasts.
        if (com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(context) == 8) {
            forcastHoursCount = 13;
        }
        // The array is sized to the hour count, so provider 8 gives a 13-point chart and all
        // others give 24.
        double[] temperatureArray = new double[forcastHoursCount];
        if (hourlyArray != null) {
            // hourlyArray must hold at least forcastHoursCount entries. Any null entry among them
            // aborts the whole chart with null.
            for (int i = 0; i < forcastHoursCount; i++) {

                if (hourlyArray[i] == null) {
                    return null;
                }

                String degree = "";
                if (Constants.isUseMetricEnabled(context)) {
                    degree = hourlyArray[i].getTemperatureC() + "";
                } else {
                    degree = hourlyArray[i].getTemperatureF() + "";
                }

                temperatureArray[i] = Double.parseDouble(degree);

            }
        } else {
            return null;
        }

        return drawChart(context, temperatureArray, "\u00b0");
    }

    /**
     * The minutely list must hold at least 60 entries, one per point.
     */
    private View drawChartPrecipMinutely(Context context, GeoCellWeather geoCellWeatherIn) {
        if (geoCellWeatherIn.getMinutely() == null) {
            return null;
        }

        double[] precipArray = new double[60];
        for (int i = 0; i < 60; i++) {
            Minutely minutely = geoCellWeatherIn.getMinutely().get(i);

            double precipMM = minutely.getPrecipIntensity();
            double precipFinal;

            if (HelperWidgetDesignCommonLibrary.isUnitMetricDistanceByUnitId(Constants.getIdUnitWindSpeed(context))) {
                precipFinal = precipMM;
            } else {
                // Non-metric settings convert each millimetre value to inches through a float cast
                // before charting.
                precipFinal = HelperWeatherLibrary.getInchesFromMM((float) precipMM);
            }

            precipArray[i] = precipFinal;
        }

        return drawChart(context, precipArray, "");
    }

    private View drawChart(Context context, double tempretureArray[], String symbol) {

        Typeface typeface;

        // The array index becomes the x value, so points are evenly spaced; 24 temperatures get x
        // values 0 to 23.
        XYSeries mSeries = new XYSeries("");

        for (int i = 0; i < tempretureArray.length; i++) {
            mSeries.add(i, tempretureArray[i]);
        }

        //For square sizing , it is possible to have same/square temperature minimum and maximum when next 24 hour temperatures are same.
        double maxValueFromTempretureArray = HelperWeatherClockLibrary.getMaxValueFromTempretureArray(tempretureArray);
        double minValueFromTempretureArray = HelperWeatherClockLibrary.getMinValueFromTempretureArray(tempretureArray);

        // Renderer
        XYSeriesRenderer mRenderer = new XYSeriesRenderer();
        mRenderer.setLineWidth(WidgetDesignHelper.getScaledValue(context, 2));

        mRenderer.setColor(colorGraphLine);

        mRenderer.setmChartValuesColor(colorGraphTextMain);

        mRenderer.setLabelOffset(symbol);

        int xPadding;

        // This is the default font; the branches below replace it for some apps.
        String FONTNAME = "ixvadex_digital.ttf";

        mRenderer.setDisplayBoundingPoints(true);

        // Only one branch runs. Unity weather and apps 4 and 7 switch fonts, app 3 adds the value
        // glow and wider padding, and all others keep the default with padding 10.
        if (Constants.isApplicationUnityWeather()) {
            FONTNAME = "RobotoCondensed-Light.ttf";
            xPadding = 10;
        } else if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 7) {
            FONTNAME = "ARIAL.TTF";
            xPadding = 10;
        } else if (Constants.getApplicationWeatherClockId() == 3) {
            mRenderer.setmChartValuesGlowColor(colorGraphTextGlow);
            mRenderer.setmChartValuesGlowSize(WidgetDesignHelper.getScaledValue(context, 20));
            mRenderer.setmChartValuesGlowInterval(WidgetDesignHelper.getScaledValue(context, 3));
            xPadding = 20;
        } else {
            xPadding = 10;
        }

        // The font file is looked up under the fonts/ path through the shared TypefaceFactory
        // instance.
        typeface = getTypeFace(context, "fonts/" + FONTNAME);
        mRenderer.setmChartValuesTypeface(typeface);

        mRenderer.setDisplayBoundingPoints(true);

        mRenderer.setPointStyle(PointStyle.CIRCLE);
        mRenderer.setPointStrokeWidth(WidgetDesignHelper.getScaledValue(context, 4));

        mRenderer.setDisplayChartValues(true);
        // Shows at most one decimal: 12.34 is drawn as "12.3" and 15.0 as "15".
        DecimalFormat dc2 = new DecimalFormat("#.#");
        mRenderer.setChartValuesFormat(dc2);
        mRenderer.setChartValuesTextSize(WidgetDesignHelper.getScaledValue(context, 14));
        mRenderer.setChartValuesSpacing(WidgetDesignHelper.getScaledValue(context, 10));

        mRenderer.setDisplayChartValuesDistance(WidgetDesignHelper.getScaledValue(context, 35));

        XYMultipleSeriesRenderer mRender = new XYMultipleSeriesRenderer();
        mRender.addSeriesRenderer(mRenderer);

        // Data
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
        mDataset.addSeries(mSeries);

        // Alpha 0 makes the margins fully transparent, whatever the other channels hold.
        mRender.setMarginsColor(Color.argb(0x00, 0xff, 0, 0));

        mRender.setPanEnabled(false, false); // Disable Panning

        // Fixing the axis to the data's own minimum and maximum stretches the line vertically. For
        // example, values from 12 to 15.5 use the full height for that 3.5-degree range.
        mRender.setYAxisMax(maxValueFromTempretureArray);
        mRender.setYAxisMin(minValueFromTempretureArray);

        // Zero x labels hides the x-axis labels, since each point already shows its own value.
        mRender.setXLabels(0);

        mRender.setXLabelsTextSize(WidgetDesignHelper.getScaledValue(context, 13));
        mRender.setLabelsTextSize(WidgetDesignHelper.getScaledValue(context, 13));
        mRender.setShowGrid(false);

        mRender.setShowAxes(false);
        mRender.setShowLabels(false, false);
        mRender.setShowCustomTextGridX(false);
        mRender.setShowTickMarks(false);

        mRender.setShowLegend(false);

        // Margins are given as top, left, bottom, right. The top margin is xPadding plus 10 before
        // scaling, so 30 for app 3 and 20 otherwise.
        mRender.setMargins(new int[]{WidgetDesignHelper.getScaledValue(context, xPadding + 10), WidgetDesignHelper.getScaledValue(context, 15), WidgetDesignHelper.getScaledValue(context, 7), WidgetDesignHelper.getScaledValue(context, 15)});

        // Display Chart
        return ChartFactory.getLineChartView(
                context, mDataset, mRender);
    }

    private Typeface getTypeFace(Context context, String FONTNAME) {
        TypefaceFactory typefaceFactory = TypefaceFactory.getInstance();
        return typefaceFactory.getFont(context, FONTNAME);
    }
}
