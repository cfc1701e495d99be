/*
 * Builds a weather screen from a resource list of layout entries and fills it with bitmaps
 * rendered from widget styles stored in zip assets, using the cached weather of the selected
 * location. onCreate reads the entry list, and onCreateView inflates the root and lays out one
 * placeholder per widget, recording each widget's style and generated view id in hashtableWidget.
 * onResume then reads the cached weather and starts background work. That work renders the widget
 * placeholders, the big condition icon, the hourly and minutely graph backgrounds, the 24-hour row
 * and the last-refresh widget, and applies the results on the UI thread. Before rendering, styles
 * are recoloured according to the application id. The layout pass has to run before any fill,
 * because the background tasks find their views and styles only through the tables and root view
 * that it sets up.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDesignHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

public class FragmentBigIconZip extends Fragment {
    /**
     * Kept so that the next setFragmentsLayout call can cancel an icon render that is still
     * running before it starts a new one.
     */
    DrawAnimatedWeatherIconAsyncTask drawAnimatedWeatherIconAsyncTask;
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
    /**
     * Kept so that the next setFragmentsLayout call can cancel the previous widget render before
     * it starts a new one.
     */
    LoadBitmapViewsAsyncTask loadBitmapViewsAsyncTask;
    /**
     * Replaced by manageNext24HoursScrollView, which first cancels the previous instance unless
     * that instance is already cancelled.
     */
    AsyncTaskLoad24Hours asyncTaskLoad24Hours;
    /**
     * Holds the entries of R.array.string_array_widget_list in resource order. addWidgetLayouts
     * turns each entry into one row of the screen.
     */
    ArrayList<String> arrayListLayoutSource;
    /**
     * Root view from onCreateView. Every view lookup in the class goes through it, and
     * setFragmentsLayout returns early while it is still null.
     */
    private View viewPaint;

    /**
     * Reassigned in onCreateView and onResume. The background tasks return early when it is null.
     */
    Activity activityGlobal;
    /**
     * Maps a widget name to its style and placeholder view id and is filled by createView. Because
     * it is keyed by name, a name that appears twice keeps only its last placeholder.
     */
    Hashtable<String, WidgetContainer> hashtableWidget;
    /**
     * Filled by calculateWidthScaleRatio. createView reads its styles from here, so every name has
     * to pass through the ratio step before its view is created.
     */
    Hashtable<String, WidgetStyle> hashtableWidgetStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onCreate Displayed");

        Bundle args = getArguments();
        if (args != null) {
            getArguments().getInt("num");
        }
        super.onCreate(savedInstanceState);

        // Both tables are rebuilt on each onCreate, so a recreated fragment starts with no
        // registered widgets.
        hashtableWidget = new Hashtable<String, WidgetContainer>();
        hashtableWidgetStyle = new Hashtable<String, WidgetStyle>();
        String[] arrayWdigetList = getResources().getStringArray(R.array.string_array_widget_list);
        arrayListLayoutSource = new ArrayList<String>();
        // The array order is kept, and it sets the top-to-bottom order of the rows that
        // addWidgetLayouts adds.
        for (int i = 0; i < arrayWdigetList.length; i++) {
            arrayListLayoutSource.add(arrayWdigetList[i]);
        }
    }

    @Override
    public void onStart() {
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onStart  Displayed");

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.i(Constants.LOG_TAG, "FragmentBigIcon onDestroyView");
        // Releases the drawable callbacks and detaches the children of the whole root tree, so the
        // drawables no longer refer to the destroyed views.
        unbindDrawables(viewPaint);
    }

    /**
     * Walks the tree depth first and clears each background callback. Each group's children are
     * unbound before the group's removeAllViews, so the child indices stay stable during the loop.
     * AdapterView is skipped because it throws on removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onCreateView");
        activityGlobal = getActivity();

        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.main_big_icon_zip, container, false);

        // Returns false, so the touch is not consumed and passes on to normal handling.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Has to be assigned before addWidgetLayouts, because every layout method looks up the
        // fragment container through viewPaint.
        viewPaint = rootView;

        addWidgetLayouts();
        return rootView;
    }

    /**
     * Appends the 24-hour row layout. AsyncTaskLoad24Hours later finds that layout's inner
     * containers by id and fills them.
     */
    public void drawGraphicsHourly() {
        LinearLayout linearLayout = viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

        View linearLayout24Hours = getLayoutInflater().inflate(R.layout.main_big_icon_24_hours,
                null);

        linearLayout.addView(linearLayout24Hours);

    }

    /**
     * Parses an entry of the form "empty(W_____H)" by splitting on five underscores. For example,
     * "empty(10_____20)" splits into "empty(10" and "20)", which give width 10 and height 20. A
     * missing separator throws ArrayIndexOutOfBoundsException, and non-numeric text throws
     * NumberFormatException.
     */
    public void drawEmptyLayout(String layout) {
        String[] layoutFragments = layout.split("_____");
        String widthText = layoutFragments[0].replace("empty(", "");
        String heightText = layoutFragments[1].replace(")", "");
        int width = Integer.parseInt(widthText);
        int height = Integer.parseInt(heightText);

        // Only positive sizes are scaled. Zero, or a negative LayoutParams constant such as -1 for
        // MATCH_PARENT or -2 for WRAP_CONTENT, passes through unchanged.
        if (width > 0) {
            width = WidgetDesignHelper.getScaledValue(activityGlobal, width);
        }

        if (height > 0) {
            height = WidgetDesignHelper.getScaledValue(activityGlobal, height);
        }

        LinearLayout linearLayout = viewPaint.findViewById(R.id.linearLayoutFragmentContainer);
        LinearLayout linearLayoutParent = (LinearLayout) getLayoutInflater().inflate(
                R.layout.main_big_icon_linearlayout_horizantal, null);

        // A view inflated with a null parent gets no layout params from the inflater, so the first
        // branch creates them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayoutParent.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
            linearLayoutParent.setLayoutParams(params);
        } else {
            params.width = width;
            params.height = height;
        }

        // The spacer is an empty horizontal layout, so it only reserves space in the column.
        linearLayout.addView(linearLayoutParent);
    }

    /**
     * Dispatches each entry by its shape. A comma means several widgets side by side,
     * "graphicshourly" means the 24-hour row, text containing "empty(" means a spacer, and
     * anything else is a single widget. The comma test runs first, so an entry that has a comma
     * always takes the widget path.
     */
    public void addWidgetLayouts() {
        for (String layoutName : arrayListLayoutSource) {
            if (layoutName.contains(",")) {
                String[] layoutNameList = layoutName.split(",");
                // split never returns null. A lone "," yields an empty array and is skipped, while
                // "a," yields just ["a"] because trailing empty strings are dropped.
                if (layoutNameList != null && layoutNameList.length > 0) {
                    addWidgetLayoutByWidgetName(layoutNameList);
                }
            } else {
                if (layoutName.equals("graphicshourly")) {
                    drawGraphicsHourly();
                } else if (layoutName.contains("empty(")) {
                    drawEmptyLayout(layoutName);
                } else {
                    addWidgetLayoutByWidgetName(new String[] { layoutName });
                }
            }
        }
    }

    /**
     * Returns width_standart divided by the summed scaled widths of the widgets in one row, so
     * that multiplying every widget's size by this ratio makes the row fill the standard width.
     * For example, widths of 300 and 500 with a standard of 1080 give 1080 / 800 = 1.35. A "#"
     * column counts only its widest member. An empty list returns 1, and a total of 0 gives
     * Infinity through float division.
     */
    public float calculateWidthScaleRatio(String[] widgetNameList) {
        if (widgetNameList.length == 0) {
            return 1;
        }
        int totalWidth = 0;

        for (int i = 0; i < widgetNameList.length; i++) {
            // Names are trimmed, so "a, b" and "a,b" load the same zips and produce the same cache
            // keys.
            String widgetName = widgetNameList[i].trim();
            if (widgetName.contains("#")) {
                String[] miniWidgetNameList = widgetName.split("#");
                int width = 0;
                for (int j = 0; j < miniWidgetNameList.length; j++) {
                    widgetName = miniWidgetNameList[j].trim();

                    // Loads "widget_<name>.zip" from the "main" asset folder. The width is scaled
                    // by the display density together with the style's own scale ratio.
                    WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activityGlobal, "main",
                            "widget_" + widgetName + ".zip");
                    int eachWidth = WidgetDesignHelper.getScaledValue(activityGlobal,
                            widgetStyle.getWidth(), widgetStyle.getScaleWidgetRatio());

                    // Members of a column stack vertically, so the column takes the width of its
                    // widest member rather than their sum.
                    if (eachWidth > width) {
                        width = eachWidth;
                    }
                    // The trimmed name is the key that createView later looks up.
                    hashtableWidgetStyle.put(widgetName, widgetStyle);
                }
                totalWidth = totalWidth + width;
            } else {
                WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activityGlobal, "main",
                        "widget_" + widgetName + ".zip");
                // A name whose zip yields no style adds no width and is not cached.
                if (widgetStyle != null) {

                    totalWidth = totalWidth + WidgetDesignHelper.getScaledValue(activityGlobal,
                            widgetStyle.getWidth(), widgetStyle.getScaleWidgetRatio());
                    hashtableWidgetStyle.put(widgetName, widgetStyle);
                }
            }
        }

        // getDimension returns pixels for the current density, in the same unit as the scaled
        // widths it is divided by.
        float standardWidth = getResources().getDimension(R.dimen.width_standart);
        float weightRatio = standardWidth / (float) totalWidth;
        return weightRatio;
    }

    /**
     * Computes the ratio before inflating, because that call fills the style cache createView
     * reads. A lone widget is added straight to the fragment container. Several widgets, or a lone
     * "#" column, go into one horizontal inner layout, which is attached only after all of its
     * children are added.
     */
    private void addWidgetLayoutByWidgetName(String[] widgetNameList) {
        LinearLayout linearLayoutInnerContainer;
        LinearLayout childLayout;
        View currentViewLayout;
        LinearLayout linearLayout = viewPaint.findViewById(R.id.linearLayoutFragmentContainer);
        // Returns before the ratio step or any inflation, so an empty list adds nothing to the
        // container.
        if (widgetNameList.length == 0) {
            return;
        }
        float weightRatio = calculateWidthScaleRatio(widgetNameList);

        linearLayoutInnerContainer = (LinearLayout) getLayoutInflater().inflate(
                R.layout.main_big_icon_linearlayout_horizantal, null);

        // The ratio computed once above is applied to every widget in the row, including the
        // members of each "#" column.
        for (int i = 0; i < widgetNameList.length; i++) {
            String widgetName = widgetNameList[i].trim();
            if (widgetName.contains("#")) {
                String[] miniWidgetNameList = widgetName.split("#");
                // The vertical layout stacks the column's members from top to bottom. It then
                // becomes one cell of the horizontal inner layout.
                childLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.main_big_icon_linearlayout_vertical,
                        null);

                for (int j = 0; j < miniWidgetNameList.length; j++) {
                    widgetName = miniWidgetNameList[j].trim();
                    currentViewLayout = createView(widgetName, weightRatio);

                    childLayout.addView(currentViewLayout);
                }
                linearLayoutInnerContainer.addView(childLayout);
            } else {
                currentViewLayout = createView(widgetName, weightRatio);
                if (widgetNameList.length > 1) {
                    linearLayoutInnerContainer.addView(currentViewLayout);

                } else {
                    linearLayout.addView(currentViewLayout);
                }
            }
        }

        if (linearLayoutInnerContainer.getChildCount() > 0) {
            linearLayout.addView(linearLayoutInnerContainer);
        }
    }

    // viewId is unique
    public View createView(String widgetName, float weightRatio) {
        // The style comes from the cache filled by calculateWidthScaleRatio for the same trimmed
        // name.
        WidgetStyle widgetStyle = hashtableWidgetStyle.get(widgetName);
        LinearLayout.LayoutParams params;

        // Points the style at the "main" asset folder, which is the folder its zip was loaded
        // from.
        widgetStyle.setZipAssetFolderName("main");

        int widgetRootHeight = WidgetDesignHelper.getScaledValue(activityGlobal, widgetStyle.getHeight(),
                widgetStyle.getScaleWidgetRatio());
        int widgetRootWidth = WidgetDesignHelper.getScaledValue(activityGlobal, widgetStyle.getWidth(),
                widgetStyle.getScaleWidgetRatio());

        View linearLayoutParent;
        // The scaled size is multiplied by the row ratio, and the int cast truncates the result.
        // For example, a scaled size of 400 x 200 with a ratio of 1.35 becomes 540 x 270.
        int recalculatedHeight = (int) ((float) widgetRootHeight * weightRatio);
        int recalculatedWidth = (int) ((float) widgetRootWidth * weightRatio);

        linearLayoutParent = getLayoutInflater().inflate(R.layout.main_big_icon_widget,
                null);
        // The generated id lets the background tasks find this placeholder later through
        // viewPaint. The tag records the widget name.
        linearLayoutParent.setId(View.generateViewId());
        linearLayoutParent.setTag(widgetName);
        params = (LinearLayout.LayoutParams) linearLayoutParent.getLayoutParams();
        // Inflating with a null parent leaves the params null, so new params normally carry the
        // computed size.
        if (params == null) {
            params = new LinearLayout.LayoutParams(recalculatedWidth, recalculatedHeight);
            linearLayoutParent.setLayoutParams(params);
        } else {
            params.height = recalculatedHeight;
            params.width = recalculatedWidth;
        }

        WidgetContainer widgetContainer = new WidgetContainer();

        String selectedWidgetZipPath = "widget_" + widgetName + ".zip";
        widgetContainer.widgetStyle = widgetStyle;
        widgetContainer.viewId = linearLayoutParent.getId();
        // Registering the widget here is what makes LoadBitmapViewsAsyncTask render it. A repeated
        // name replaces the earlier entry, so the earlier placeholder is never filled.
        hashtableWidget.put(widgetName, widgetContainer);
        return linearLayoutParent;
    }

    @Override
    public void onResume() {
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onResume");

        // Recreates the helpers if they were cleared, because both refresh calls below depend on
        // them.
        if (helperWeatherLibrary == null) {
            helperWeatherLibrary = new HelperWeatherLibrary();
        }

        if (helperWeatherClockLibrary == null) {
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        }

        activityGlobal = getActivity();

        // Content is rebuilt on every resume, so each return to the screen cancels the running
        // renders and starts new ones.
        setFragmentsLayout(activityGlobal);
        setSecondFragmentLayout_LastRefreshTimeInformation(activityGlobal);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onDestroy");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(Constants.LOG_TAG, "FragmentBigIcon onAttach");

    }

    /**
     * Entry point for refreshing everything shown. It returns early when there is no activity,
     * root or container, and hides the container when there is no cached weather for the selected
     * id. Otherwise it restarts the widget and icon renders, sets the graph backgrounds, decides
     * the minutely section and starts the 24-hour row. The early returns in the hourly-graph step
     * also skip the minutely section and the 24-hour row.
     */
    public void setFragmentsLayout(final Activity activity) {
        if (activity == null) {
            return;
        }

        if (viewPaint == null) {
            Log.d(Constants.LOG_TAG, "FragmentBigIcon setFragmentsLayout viewPaint is NULL");
            return;
        }

        LinearLayout linearLayoutFragmentContainer = this.viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

        if (linearLayoutFragmentContainer == null) {
            return;
        }

        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity,
                HelperWeatherClockLibrary.getSelectedWeatherId(activity));
        if (geoCellWeather == null) {
            linearLayoutFragmentContainer.setVisibility(View.GONE);
            return;
        }

        linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

        final boolean useMetric = Constants.isUseMetricEnabled(activity);

        // Once the old task is cancelled, publishProgress posts nothing more, and the mini loop
        // stops at its next isCancelled check.
        if (loadBitmapViewsAsyncTask != null) {
            loadBitmapViewsAsyncTask.cancel(true);
        }
        loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();
        loadBitmapViewsAsyncTask.execute(new GeoCellWeather[] { geoCellWeather });

        ImageView imageViewWeatherConditionIcon = viewPaint.findViewById(R.id.imageViewWeatherConditionIcon);

        // These variants hide the icon view and start no icon task.
        // setSecondFragmentLayout_WeatherConditionIcon also returns early while the view is GONE.
        if (Constants.isApplicationUnityWeather() || Constants.isApplicationHuaweiNewApps()) {
            imageViewWeatherConditionIcon.setVisibility(View.GONE);
        } else {
            if (drawAnimatedWeatherIconAsyncTask != null) {
                drawAnimatedWeatherIconAsyncTask.cancel(true);
            }

            drawAnimatedWeatherIconAsyncTask = new DrawAnimatedWeatherIconAsyncTask();
            drawAnimatedWeatherIconAsyncTask.execute(new GeoCellWeather[] { geoCellWeather });
        }

        // For every application id except 3, a missing scroll view or a null background bitmap
        // ends the whole method at this point.
        if (Constants.getApplicationWeatherClockId() != 3) {
            HorizontalScrollView horizontalScrollViewHourlyGraph = this.viewPaint
                    .findViewById(R.id.horizontalScrollViewHourlyGraph);
            if (horizontalScrollViewHourlyGraph == null) {
                return;
            }
            Bitmap bitmap = getBitmapHourlyGraphBackground(activity, geoCellWeather, useMetric);
            if (bitmap == null) {
                return;
            }
            horizontalScrollViewHourlyGraph.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        LinearLayout linearLayoutMinutelyContainer = this.viewPaint.findViewById(R.id.linearLayoutMinutelyContainer);

        LinearLayout linearLayoutMinutely = this.viewPaint.findViewById(R.id.linearLayoutMinutely);
        // The minutely background is rendered and applied before visibility is decided, so it is
        // built even when the section ends up hidden.
        Bitmap bitmapMinutelyGraphBackground = getBitmapMinutelyGraphBackground(activity, geoCellWeather, useMetric);
        linearLayoutMinutelyContainer.setBackground(new BitmapDrawable(getResources(), bitmapMinutelyGraphBackground));
        // Cleared on every refresh, so repeated resumes do not stack copies of the chart.
        linearLayoutMinutely.removeAllViews();
        BitmapGraph bitmapGraph = new BitmapGraph();
        View viewBitmapGraphChartPrecipMinutely = bitmapGraph.getBitmapGraphChartPrecipMinutely(activity);

        // The minutely chart is shown only for weather provider id 2 and only when a chart view
        // was produced. In every other case both the inner layout and its container are hidden.
        if (com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity) == 2) {
            if (viewBitmapGraphChartPrecipMinutely != null) {
                linearLayoutMinutely.setVisibility(View.VISIBLE);
                linearLayoutMinutelyContainer.setVisibility(View.VISIBLE);
                linearLayoutMinutely.addView(viewBitmapGraphChartPrecipMinutely);
                Log.d(Constants.LOG_TAG, "linearLayoutMinutely VISIBLE");
            } else {
                linearLayoutMinutely.setVisibility(View.GONE);
                linearLayoutMinutelyContainer.setVisibility(View.GONE);

                Log.d(Constants.LOG_TAG, "linearLayoutMinutely GONE");
            }
        } else {
            linearLayoutMinutely.setVisibility(View.GONE);
            linearLayoutMinutelyContainer.setVisibility(View.GONE);
            Log.d(Constants.LOG_TAG, "linearLayoutMinutely GONE");
        }

        // Started last. Its task clears and refills the 24-hour containers that drawGraphicsHourly
        // inflated.
        manageNext24HoursScrollView(activity, geoCellWeather, useMetric);

    }

    /**
     * Crossfades an image by fading the view out, swapping in the bitmap when the fade-out ends,
     * and then fading back in. It starts animations on the view, so it has to be called on the UI
     * thread.
     */
    public static void imageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Same fade-out, swap and fade-in sequence as the bitmap overload, but it sets a Drawable. It
     * serves the branch that uses the neon drawable icon.
     */
    public static void imageViewAnimatedChange(Context c, final ImageView v, final Drawable new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageDrawable(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Fades the whole layout out, adds the child when the fade-out ends, and then fades the layout
     * back in. A null child ends the sequence after the fade-out, so nothing is added and the
     * fade-in never starts.
     */
    public static void linearLayoutAddViewWithAnimation(Context c, final LinearLayout v, final View viewChild) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (v == null) {
                    return;
                }
                if (viewChild == null) {
                    return;
                }
                v.addView(viewChild);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Recolours the style according to the application id and renders it with the weather. The
     * checks run in order and the first match wins, so the Unity check applies only when the id is
     * not 2, 1 or 4. Unlike getBitmapFromZip, this version has an explicit branch for id 3 and no
     * default branch, and it renders without the wind speed and pressure unit ids.
     */
    private Bitmap getBitmapFromGenericWidget(Activity activity, final WidgetStyle widgetStyle,
            final GeoCellWeather geoCellWeather,
            final boolean useMetric) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        if (Constants.getApplicationWeatherClockId() == 2) {
            // Each HelperWidgetStyle call receives the style object, its result is not kept, and
            // that same object is rendered at the end.
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle,
                    -16777215, ApplicationMain.getIntegerPrimaryStrokeColor(activity));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, 0xFF000000);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -8816263, ColorUtils.setAlphaComponent(
                            -8816263, 121));
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
        } else if (Constants.isApplicationUnityWeather()) {
            // Uses the primary main colour with its alpha replaced by getIntegerOpacity, and sets
            // the glow to Color.TRANSPARENT.
            int text_main_color = ColorUtils.setAlphaComponent(
                    ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, text_main_color);
        } else if (Constants.getApplicationWeatherClockId() == 3) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle,
                useMetric, geoCellWeather);
    }

    public static Bitmap getBitmapFromZip(Activity activity, GeoCellWeather geoCellWeather,
            boolean useMetric,
            String zipFileName) {
        // Loads the named zip from the "main" asset folder and passes the style to the overload
        // below, which recolours and renders it.
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                zipFileName);

        return getBitmapFromZip(activity, geoCellWeather, useMetric, widgetStyle);
    }

    /**
     * Recolours the style and renders it with the wind speed and pressure unit ids. For id 1, two
     * font colours are replaced with alpha-121 versions of themselves. The default branch applies
     * the primary glow colour to every id not handled earlier, including id 3.
     */
    public static Bitmap getBitmapFromZip(Activity activity, GeoCellWeather geoCellWeather,
            boolean useMetric,
            WidgetStyle widgetStyle) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle,
                    -16777215, ApplicationMain.getIntegerPrimaryStrokeColor(activity));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, 0xFF000000);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -7171438, ColorUtils.setAlphaComponent(
                            -7171438, 121));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -12632257, ColorUtils.setAlphaComponent(
                            -12632257, 121));
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
        } else if (Constants.isApplicationUnityWeather()) {
            int text_main_color = ColorUtils.setAlphaComponent(
                    ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, text_main_color);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle,
                geoCellWeather, useMetric, Constants.getIdUnitWindSpeed(activity),
                Constants.getIdUnitPressure(activity));
    }

    /**
     * Renders the hourly graph background from "widget_hourly_graph_background.zip", using the
     * same id order as the other renderers. The Unity branch sets the main colour to the primary
     * colour with the configured opacity and gives the glow a fixed value.
     */
    private Bitmap getBitmapHourlyGraphBackground(Activity activity, GeoCellWeather geoCellWeather,
            boolean useMetric) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                "widget_hourly_graph_background.zip");

        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle,
                    -16777215, ApplicationMain.getIntegerPrimaryStrokeColor(activity));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, 0xFF000000);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -8816263, ColorUtils.setAlphaComponent(
                            -8816263, 121));
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
        } else if (Constants.isApplicationUnityWeather()) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, ColorUtils.setAlphaComponent(
                            ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity()));
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 34000);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle,
                geoCellWeather, useMetric, Constants.getIdUnitWindSpeed(activity),
                Constants.getIdUnitPressure(activity));
    }

    private Bitmap getBitmapMinutelyGraphBackground(Activity activity, GeoCellWeather geoCellWeather,
            boolean useMetric) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                "widget_minutely_graph_background.zip");

        // Graph title, e.g. "<precip> 1 <hour> (mm)"
        String precipText = getString(R.string.precip);
        String oneHourText = "1 " + getString(R.string.hour);
        // Whether "(mm)" or "(inches)" is used depends on the wind speed unit id passed to
        // isUnitMetricDistanceByUnitId, not on the useMetric flag.
        String graphTitle = precipText + " " + oneHourText
                + (HelperWidgetDesignCommonLibrary.isUnitMetricDistanceByUnitId(Constants.getIdUnitWindSpeed(activity)) ? " (mm)" : " (inches)");

        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle,
                    -16777215, ApplicationMain.getIntegerPrimaryStrokeColor(activity));
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, 0xFF000000);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -8816263, ColorUtils.setAlphaComponent(
                            -8816263, 121));
        } else if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
            // Only id 4 and the default branch replace any text with the title. Id 4 changes the
            // text of the last font entry, the default branch calls changeWidgetStyleFontText, and
            // every other branch keeps the zip's own text.
            HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(widgetStyle, graphTitle);
        } else if (Constants.isApplicationUnityWeather()) {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    -16743216, ColorUtils.setAlphaComponent(
                            ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity()));
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 34000);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, graphTitle);
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle,
                geoCellWeather, useMetric, Constants.getIdUnitWindSpeed(activity),
                Constants.getIdUnitPressure(activity));
    }

    /**
     * Renders all registered widgets and the mini views on a background thread and publishes each
     * bitmap together with its target view. onProgressUpdate applies each one on the UI thread.
     * The result is always null, so onPostExecute has nothing to do.
     */
    private class LoadBitmapViewsAsyncTask extends
            AsyncTask<GeoCellWeather, ViewBitmapPojo, ArrayList<ViewBitmapPojo>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<ViewBitmapPojo> doInBackground(GeoCellWeather... arg0) {
            // The activity is null while the fragment is detached, and then nothing is rendered.
            if (activityGlobal == null) {
                return null;
            }

            GeoCellWeather geoCellWeather = arg0[0];
            if (geoCellWeather == null) {
                return null;
            }

            int primaryColor = ApplicationMain.getIntegerPrimaryGlowColor(activityGlobal);
            boolean useMetric = Constants.isUseMetricEnabled(activityGlobal);
            manageWidgetImageViews(activityGlobal, geoCellWeather, useMetric, primaryColor);
            manageMiniImageViews(activityGlobal, geoCellWeather, useMetric, primaryColor);

            return null;
        }

        @Override
        protected void onProgressUpdate(ViewBitmapPojo... values) {
            // Each publishProgress call carries a single item, so only index 0 is read.
            ViewBitmapPojo viewBitmapPojo = values[0];
            // A null view is skipped. A null bitmap hides the view, which is how mini views 3 to 9
            // end up hidden.
            if (viewBitmapPojo.getImageview() != null) {
                if (viewBitmapPojo.getBitmapForView() != null) {
                    viewBitmapPojo.getImageview().setImageBitmap(viewBitmapPojo.getBitmapForView());
                } else {
                    viewBitmapPojo.getImageview().setVisibility(View.GONE);
                }
            }
        }

        private void manageWidgetImageViews(final Activity activity,
                final GeoCellWeather geoCellWeather,
                final boolean useMetric, final int primaryColor) {
            Bitmap bitmap = null;
            ImageView imageView;
            // Iterates the Hashtable values in its own order, not in screen order. Each
            // placeholder is found by the id that createView generated.
            for (WidgetContainer widgetContainer : hashtableWidget.values()) {
                imageView = viewPaint.findViewById(widgetContainer.getViewId());
                bitmap = getBitmapFromGenericWidget(activity, widgetContainer.getWidgetStyle(), geoCellWeather, useMetric);
                publishProgress(new ViewBitmapPojo(imageView, bitmap));
            }
        }

        private void manageMiniImageViews(final Activity activity, final GeoCellWeather geoCellWeather,
                final boolean useMetric,
                final int primaryColor) {
            // Parallel to miniIds: zipFiles[i] renders into miniIds[i], and each array has nine
            // entries.
            final String zipFiles[] = {
                    "widget_mini_feels_like.zip",
                    "widget_mini_pressure.zip",
                    "widget_mini_wind.zip",
                    "widget_mini_humidity.zip",
                    "widget_precip_probability.zip",
                    "widget_mini_precip.zip",
                    "widget_mini_sunrise_sunset.zip",
                    "widget_mini_visibility.zip",
                    "widget_mini_uvindex.zip"
            };

            int miniIds[] = {
                    R.id.imageViewMini1,
                    R.id.imageViewMini2,
                    R.id.imageViewMini3,
                    R.id.imageViewMini4,
                    R.id.imageViewMini5,
                    R.id.imageViewMini6,
                    R.id.imageViewMini7,
                    R.id.imageViewMini8,
                    R.id.imageViewMini9
            };

            Bitmap bitmap = null;
            ImageView imageView = null;
            for (int i = 0; i < zipFiles.length; i++) {
                if (isCancelled()) {
                    break;
                }
                imageView = viewPaint.findViewById(miniIds[i]);

                // Every zip is rendered, including those at index 2 and above whose bitmaps are
                // then dropped.
                bitmap = getBitmapFromZip(activity, geoCellWeather, useMetric, zipFiles[i]);

                // Only the first two mini views are shown; the rest get hidden
                if (i >= 2) {
                    bitmap = null;
                }
                publishProgress(new ViewBitmapPojo(imageView, bitmap));
            }

        }

        @Override
        protected void onPostExecute(ArrayList<ViewBitmapPojo> result) {
        }
    }

    /**
     * Returns early when the bitmap is null or the icon view is missing or GONE. For ids 4, 2 and
     * 1 and for Unity, it crossfades to the given bitmap. Every other id ignores the bitmap and
     * crossfades to a drawable re-read from the cached weather. When startAnimation is set, it
     * also plays scale_animation, and any exception from loading that animation is swallowed.
     */
    private void setSecondFragmentLayout_WeatherConditionIcon(final Activity activity,
            final Bitmap bitmap, final boolean startAnimation) {
        if (bitmap == null) {
            return;
        }
        final ImageView imageViewWeatherConditionIconBigIconNeon = viewPaint
                .findViewById(R.id.imageViewWeatherConditionIcon);

        if (imageViewWeatherConditionIconBigIconNeon == null) {
            return;
        }

        if (imageViewWeatherConditionIconBigIconNeon.getVisibility() == View.GONE) {
            return;
        }

        if (Constants.getApplicationWeatherClockId() == 4 ||
                Constants.isApplicationUnityWeather() || Constants.getApplicationWeatherClockId() == 2 ||
                Constants.getApplicationWeatherClockId() == 1) {
            imageViewAnimatedChange(activity, imageViewWeatherConditionIconBigIconNeon,
                    bitmap);
        } else {
            imageViewAnimatedChange(activity, imageViewWeatherConditionIconBigIconNeon,
                    getCurrentDayWeatherConditionIconDrawable(activity));
        }

        if (startAnimation) {
            try {
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(activity,
                        R.anim.scale_animation);
                imageViewWeatherConditionIconBigIconNeon.startAnimation(myFadeInAnimation);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when there is no activity or weather. Ids 7, 1, 2 and 4 use the animated
     * big-icon zip and ignore isDay. Any other id overwrites isDay by comparing the current hour
     * and minute, in the location's time-zone offset, with the first day's sunrise and sunset. It
     * then draws the Unity icon or the neon icon, passing 240 to the neon call.
     */
    public Bitmap getCurrentDayWeatherConditionIcon(final Activity activity,
            final GeoCellWeather geoCellWeather,
            boolean isDay) {
        if (activity == null) {
            return null;
        }

        if (geoCellWeather == null) {
            return null;
        }

        if (Constants.getApplicationWeatherClockId() == 7 ||
                Constants.getApplicationWeatherClockId() == 1 ||
                Constants.getApplicationWeatherClockId() == 2 ||
                Constants.getApplicationWeatherClockId() == 4) {
            return getWeatherLiveAnimatedCurrentIconBitmap(activity, geoCellWeather);
        } else {
            Calendar currentCalendar = HelperWidgetDesignCommonLibrary
                    .getCalenderByTimeZoneOffset(geoCellWeather);
            isDay = HelperWidgetDesignCommonLibrary.isDayTime(
                    geoCellWeather.getDays()[0].getSunrise(),
                    geoCellWeather.getDays()[0].getSunset(), currentCalendar.get(Calendar.HOUR_OF_DAY),
                    currentCalendar.get(Calendar.MINUTE));

            Bitmap weatherIcon;
            if (Constants.isApplicationUnityWeather()) {
                weatherIcon = HelperWeatherClockLibrary.getWeatherRiseClockCurrentIconBitmap(activity,
                        geoCellWeather, isDay);
            } else {
                weatherIcon = HelperWeatherClockLibrary.getWeatherNeonClockCurrentIconBitmap(activity,
                        geoCellWeather,
                        240, isDay);
            }
            return weatherIcon;
        }
    }

    public static Bitmap getWeatherLiveAnimatedCurrentIconBitmap(final Activity activity,
            final GeoCellWeather geoCellWeather) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        // Loaded from "widget_bigicon.zip" in the "main" folder on every call, then recoloured
        // only for ids 4 and 2.
        final WidgetStyle widgetStyleAnimated = GenerateBitmap
                .getWidgetStyleFromZipByZipName(activity, "main",
                        "widget_bigicon.zip");

        if (Constants.getApplicationWeatherClockId() == 4) {
            HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(
                    widgetStyleAnimated,
                    -21423, Color.WHITE);
        }

        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(
                    widgetStyleAnimated,
                    -21423, ApplicationMain.getIntegerPrimaryMainColor());
        }

        // Renders with useMetric false and fixed unit ids of 1, so the settings the other
        // renderers pass have no effect on this icon.
        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(activity,
                widgetStyleAnimated, geoCellWeather, false, 1, 1);

        return bitmap;
    }

    /**
     * Re-reads the weather for the selected id instead of taking it as an argument, then decides
     * day or night from the first day's sunrise and sunset in the location's time. Returns null
     * when there is no activity or no cached weather.
     */
    public Drawable getCurrentDayWeatherConditionIconDrawable(final Activity activity) {
        if (activity == null) {
            return null;
        }

        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity,
                HelperWeatherClockLibrary.getSelectedWeatherId(activity));

        if (geoCellWeather == null) {
            return null;
        }

        Calendar currentCalendar = HelperWidgetDesignCommonLibrary
                .getCalenderByTimeZoneOffset(geoCellWeather);
        boolean isDay = HelperWidgetDesignCommonLibrary.isDayTime(
                geoCellWeather.getDays()[0].getSunrise(), geoCellWeather.getDays()[0].getSunset(),
                currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE));

        return HelperWeatherClockLibrary.getWeatherNeonClockCurrentIconDrawable(activity, geoCellWeather,
                240, isDay);
    }

    /**
     * Renders the condition icon off the UI thread, then hands the bitmap to
     * setSecondFragmentLayout_WeatherConditionIcon on the UI thread without the scale animation.
     */
    class DrawAnimatedWeatherIconAsyncTask extends AsyncTask<GeoCellWeather, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(GeoCellWeather... arg0) {
            if (activityGlobal == null) {
                return null;
            }
            GeoCellWeather geoCellWeather = arg0[0];
            if (geoCellWeather == null) {
                return null;
            }

            // true is only a starting value. The branches that compute day or night overwrite it,
            // and the animated branch ignores it.
            return getCurrentDayWeatherConditionIcon(activityGlobal, geoCellWeather, true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            if (activityGlobal == null) {
                return;
            }

            Log.d(Constants.LOG_TAG, "DrawAnimatedWeatherIcon onPostExecute()");

            setSecondFragmentLayout_WeatherConditionIcon(activityGlobal, bitmap, false);
        }
    }

    /**
     * Builds the 24-hour row. onPreExecute clears both containers on the UI thread. doInBackground
     * renders one bitmap per hour and publishes each one, so the row grows hour by hour.
     * onPostExecute adds the temperature chart with a fade. Either cancellation callback clears
     * both containers again.
     */
    class AsyncTaskLoad24Hours extends AsyncTask<Integer, Bitmap, Bitmap> {
        Activity activity;
        LinearLayout linearLayout24HoursHorizontal;
        LinearLayout linearLayoutForNext24Temperature;
        GeoCellWeather geoCellWeather;

        public AsyncTaskLoad24Hours(Activity activity, GeoCellWeather geoCellWeather) {
            this.activity = activity;
            this.geoCellWeather = geoCellWeather;
        }

        @Override
        protected void onPreExecute() {
            linearLayout24HoursHorizontal = viewPaint.findViewById(R.id.linearLayout24HoursHorizontal);
            linearLayout24HoursHorizontal.removeAllViews();

            linearLayoutForNext24Temperature = viewPaint.findViewById(R.id.linearLayoutForNext24Temperature);
            linearLayoutForNext24Temperature.removeAllViews();
        }

        @Override
        protected Bitmap doInBackground(Integer... arg0) {
            final boolean useMetric = Constants.isUseMetricEnabled(activity);

            GenerateBitmap generateBitmap = new GenerateBitmap();
            WidgetStyle widgetStyle;
            widgetStyle = null;
            // Provider id 8 gets 13 hours instead of 24, and onPostExecute narrows the chart to
            // match.
            int hoursLimit = 24;
            if (com.ixvadex.weatherlibrary.weatherapi.Constants
                    .getWeatherProviderIdActivity(activity) == 8) {
                hoursLimit = 13;
            }
            for (int i = 0; i < hoursLimit; i++) {
                if (isCancelled()) {
                    break;
                }

                // A style is loaded inside the loop for each hour, then recoloured and given that
                // hour's id before rendering.
                widgetStyle = GenerateBitmap
                        .getWidgetStyleFromZipByZipName(activity, "main",
                                "widget_row_hr_next24_.zip");
                if (Constants.getApplicationWeatherClockId() == 4) {
                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                            -16743216,
                            ApplicationMain.getIntegerPrimaryMainColor(activity));
                } else {
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                            ApplicationMain.getIntegerPrimaryGlowColor(activity));
                }

                // The hour id is the index offset by 1000, so hour 0 gets 1000 and hour 23 gets
                // 1023. The returned style is the one that is rendered.
                widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity,
                        widgetStyle, i + 1000);

                Bitmap bitmap = generateBitmap
                        .getBitmapByWidgetStyle(activity, widgetStyle, useMetric,
                                geoCellWeather);

                publishProgress(bitmap);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);
            Bitmap bitmap = values[0];

            Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onProgressUpdate()");

            // Each bitmap is wrapped and appended in publish order, so the hours run from left to
            // right.
            View viewInsertPhoto = insertPhoto(activity, bitmap);
            linearLayout24HoursHorizontal.addView(viewInsertPhoto);
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            // Both cancellation callbacks clear the containers, so a cancelled run leaves no
            // partial row.
            removeAllViews();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            removeAllViews();

        }

        /**
         * Looks both containers up again through viewPaint and null-checks them before clearing,
         * instead of relying on the fields set in onPreExecute.
         */
        public void removeAllViews() {
            Log.d(Constants.LOG_TAG, "removeAllViews");
            linearLayout24HoursHorizontal = viewPaint.findViewById(R.id.linearLayout24HoursHorizontal);
            if (linearLayout24HoursHorizontal != null) {
                linearLayout24HoursHorizontal.removeAllViews();
            }

            linearLayoutForNext24Temperature = (LinearLayout) viewPaint.findViewById(R.id.linearLayoutForNext24Temperature);
            if (linearLayoutForNext24Temperature != null) {
                linearLayoutForNext24Temperature.removeAllViews();
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onPostExecute()");

            // Draw chart
            BitmapGraph bitmapGraph = new BitmapGraph();
            View bitmapGraphChartNext24HourDegree = bitmapGraph
                    .getBitmapGraphChartNext24HourDegree(activity, geoCellWeather);

            // Chart width before density scaling. It is 1185 for 24 hours and 637 for provider 8's
            // 13 hours.
            int weidth = 1185;
            if (com.ixvadex.weatherlibrary.weatherapi.Constants
                    .getWeatherProviderIdActivity(activity) == 8) {
                weidth = 637;
            }
            setWidthOfView(activity, linearLayoutForNext24Temperature, weidth);

            // The chart is added through the fade-out and fade-in helper, which skips the add when
            // the chart view is null.
            linearLayoutAddViewWithAnimation(activity, linearLayoutForNext24Temperature,
                    bitmapGraphChartNext24HourDegree);
        }
    }

    /**
     * Wraps the bitmap in a centred LinearLayout whose ImageView has the bitmap's pixel size. A
     * null bitmap throws at getWidth.
     */
    public View insertPhoto(Context c, Bitmap bm) {
        LinearLayout layMain = new LinearLayout(c);
        ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(bm.getWidth(), bm.getHeight());
        layMain.setLayoutParams(layParams);
        layMain.setGravity(Gravity.CENTER);

        ImageView imgView = new ImageView(c);
        ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(bm.getWidth(), bm.getHeight());
        imgView.setLayoutParams(imgParams);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imgView.setImageBitmap(bm);
        layMain.addView(imgView);

        return layMain;
    }

    private void setWidthOfView(Context c, View view, int widthInPixels) {
        // Both the given width and the fixed height of 100 are scaled by density. The new
        // LinearLayout params replace any params the view already had.
        int width = WidgetDesignHelper.getScaledValue(c, widthInPixels);
        int height = WidgetDesignHelper.getScaledValue(c, 100);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        view.setLayoutParams(params);
    }

    /**
     * Pairs a widget's style with the id of its placeholder view. createView fills it, and the
     * render tasks read it back to render and find the target.
     */
    public class WidgetContainer {
        WidgetStyle widgetStyle;
        int viewId;

        public WidgetStyle getWidgetStyle() {
            return widgetStyle;
        }

        public int getViewId() {
            return viewId;
        }

    }

    /**
     * Carries one target view and its bitmap from the background thread to onProgressUpdate. A
     * null bitmap there means the view is hidden.
     */
    public static class ViewBitmapPojo {

        ImageView imageview;
        Bitmap bitmapForView;

        public ViewBitmapPojo(ImageView imageview, Bitmap bitmapForView) {
            this.imageview = imageview;
            this.bitmapForView = bitmapForView;
        }

        public ImageView getImageview() {
            return imageview;
        }

        public Bitmap getBitmapForView() {
            return bitmapForView;
        }

    }

    /**
     * Starts the 24-hour render only when the weather, its days array, the first day and that
     * day's 24-hour data are all present. Otherwise it logs and leaves the existing row as it is.
     */
    public void manageNext24HoursScrollView(final Activity activity,
            final GeoCellWeather geoCellWeather,
            boolean useMetric) {

        if (geoCellWeather == null) {
            Log.d(Constants.LOG_TAG, "manageNext24HoursScrollView geoCellWeather==null");
            return;
        }

        if (geoCellWeather.getDays() == null) {
            Log.d(Constants.LOG_TAG, "manageNext24HoursScrollView getDays()==null");
            return;
        }

        if (geoCellWeather.getDays()[0] == null) {
            Log.d(Constants.LOG_TAG, "manageNext24HoursScrollView getDays()[0]==null");
            return;
        }

        if (geoCellWeather.getDays()[0].getHourly24() == null) {
            Log.d(Constants.LOG_TAG,
                    "manageNext24HoursScrollView geoCellWeather.getDays()[0].getHourly24()==null");
            return;
        }

        // A task that has finished normally also reports isCancelled as false, so it is cancelled
        // too, and that call has no effect on it.
        if (asyncTaskLoad24Hours != null) {
            if (!asyncTaskLoad24Hours.isCancelled()) {
                Log.d(Constants.LOG_TAG, "manageNext24HoursScrollView  cancelling asyncTaskLoad24Hours");
                asyncTaskLoad24Hours.cancel(true);
            }
        }

        asyncTaskLoad24Hours = new AsyncTaskLoad24Hours(activity, geoCellWeather);
        asyncTaskLoad24Hours.execute();
    }

    /**
     * Reads the weather on a background thread, renders the "lastrefresh_and_provider" widget from
     * its registered style, and sets the bitmap on that widget's placeholder on the UI thread. It
     * works only when that widget appears in the layout list, because both steps look it up in
     * hashtableWidget.
     */
    public void setSecondFragmentLayout_LastRefreshTimeInformation(Activity activity) {
        if (activity == null) {
            return;
        }
        // A local helper is used for the background read instead of the field.
        final HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        Log.d(Constants.LOG_TAG, "MainFragment setLastRefreshTimeInformation");

        BackgroundThreadExecutor backgroundThreadExecutor = Needle.onBackgroundThread();
        backgroundThreadExecutor.withTaskType("ui-loading");
        backgroundThreadExecutor.execute(new UiRelatedTask<Bitmap>() {
            @Override
            protected Bitmap doWork() {
                GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity,
                        HelperWeatherClockLibrary.getSelectedWeatherId(activity));

                if (geoCellWeather == null) {
                    Log.e(Constants.LOG_TAG,
                            "MainFragment setLastRefreshTimeInformation geopoint is null");
                    return null;
                }

                final boolean useMetric = Constants.isUseMetricEnabled(activity);

                WidgetContainer widgetContainer = hashtableWidget.get("lastrefresh_and_provider");
                // The recolouring in getBitmapFromGenericWidget acts on this style, which is the
                // same object LoadBitmapViewsAsyncTask renders for this widget.
                WidgetStyle widgetStyle = widgetContainer.getWidgetStyle();

                Bitmap bitmap = getBitmapFromGenericWidget(activityGlobal, widgetStyle, geoCellWeather, useMetric);

                return bitmap;
            }

            @Override
            protected void thenDoUiRelatedWork(final Bitmap bitmap) {
                // A null bitmap means no weather was cached, so the placeholder keeps whatever it
                // already shows.
                if (bitmap == null) {
                    return;
                }

                // The view may have been destroyed by the time the background work completes, so
                // the result is dropped then.
                if (viewPaint == null) {
                    return;
                }

                WidgetContainer widgetContainer = hashtableWidget.get("lastrefresh_and_provider");
                ImageView imageView = viewPaint.findViewById(widgetContainer.getViewId());

                if (imageView == null) {
                    return;
                }
                imageView.setImageBitmap(bitmap);
            }
        });

    }

}
