/*
 * Shows a four-day forecast strip in a fragment, where each day is a rendered image that reacts to
 * presses and taps. On each resume, setFragmentsLayout reads the selected location's weather and
 * starts an AsyncTask. The task renders a normal and a pressed bitmap for each day from zipped
 * widget styles, then hands each pair to the UI thread as a StateListDrawable. The inflated view,
 * the weather object, the four image views and the normal-day bitmaps are fields shared by the
 * fragment and that task. Tapping a day either opens a dialog with a rendered day-details bitmap
 * or asks the host MainFragmentActivity to show its own day-details UI.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;

public class Fragment4DayZip extends FragmentDaysReplacable {
    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
    private View viewPaint;
    /**
     * Refilled on every setFragmentsLayout call; index 0 to 3 hold the Day1 to Day4 condition
     * views in that order.
     */
    private ImageView[] imageViewDays = new ImageView[4];
    /**
     * Written by the background task in its first loop and read in its second loop to build each
     * day's drawable.
     */
    private Bitmap[] bitmapDayNormal = new Bitmap[4];
    GeoCellWeather geoCellWeather;
    GenerateBitmapsAsyncTask generateBitmapsAsyncTask;
    /**
     * Set in onCreateView and read from the background thread, so it is null until the view has
     * been created.
     */
    Context contextGlobal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Constants.LOG_TAG, "MainFragment onCreate");

        Bundle args = getArguments();
        if (args != null) {
            int index = args.getInt("num");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "onStart");

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.

        contextGlobal = getActivity();

        viewPaint = inflater.inflate(
                R.layout.main_fragment_4days, container, false);

        return viewPaint;
    }

    @Override
    public void onResume() {
        Log.d(Constants.LOG_TAG, "MainFragment onResume");
        // Recreates the helpers if they were cleared, because setFragmentsLayout needs
        // helperWeatherLibrary to read the weather.
        if (helperWeatherLibrary == null) {
            helperWeatherLibrary = new HelperWeatherLibrary();
        }

        if (helperWeatherClockLibrary == null) {
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        }

        // Rebuilds the strip on every resume so a different selected location shows. onResume
        // follows onCreateView, so viewPaint is already set here.
        setFragmentsLayout(getActivity());

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setFragmentsLayout(Activity activity) {
        Log.d(Constants.LOG_TAG, "Fragment4DayZip setFragmentsLayout");
        if (activity == null)
            return;

        // Guards calls that arrive before onCreateView has inflated the layout. Without it, the
        // findViewById calls below would fail.
        if (viewPaint == null) {
            Log.d(Constants.LOG_TAG, "FragmentNext24 setFragmentsLayout viewPaint is NULL");
            return;
        }

        LinearLayout linearLayoutFragmentContainer = viewPaint.findViewById(R.id.linearLayoutFragmentContainer);

        int currentWeatherId = HelperWeatherClockLibrary.getSelectedWeatherId(activity);
        geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity, currentWeatherId);

        // With no stored weather for the selected id, the container is hidden and no render task
        // is started, so the previous images and any running task are left as they are.
        if (geoCellWeather == null) {
            linearLayoutFragmentContainer.setVisibility(View.GONE);
            return;
        } else
            linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

        imageViewDays[0] = viewPaint.findViewById(R.id.imageViewDay1Condition);
        imageViewDays[1] = viewPaint.findViewById(R.id.imageViewDay2Condition);
        imageViewDays[2] = viewPaint.findViewById(R.id.imageViewDay3Condition);
        imageViewDays[3] = viewPaint.findViewById(R.id.imageViewDay4Condition);

        // Cancels the previous render before starting another. Its loops check isCancelled between
        // days, so it stops publishing drawables for outdated weather.
        if (generateBitmapsAsyncTask != null) {
            generateBitmapsAsyncTask.cancel(true);
        }
        generateBitmapsAsyncTask = new GenerateBitmapsAsyncTask();
        // The integer argument is not read by doInBackground; the task works from the fields
        // geoCellWeather and imageViewDays.
        generateBitmapsAsyncTask.execute(0);
    }

    /**
     * The weather object is captured when the listener is bound, so a tap uses the data that was
     * current when that day's image was set.
     */
    private void setOnClickListenerToNextDayImages(final GeoCellWeather geoCellWeather, final ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (geoCellWeather == null) {
                    return;
                }
                if (geoCellWeather.getDays() == null) {
                    return;
                }

                Activity activity = getActivity();
                int weatherProviderIdActivity = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);
                // The tag gives 1 to 4, which is used directly as an index into days, so the array
                // needs at least five entries for the fourth image.
                int dayId = getDayIdForExtraInformation(v);
                Day[] days = geoCellWeather.getDays();
                if (days[dayId] == null) {
                    return;
                }

                // Provider id 8 shows the day in a dialog. Other providers need hourly data for
                // that day and switch the activity to its own day-details UI.
                if (weatherProviderIdActivity == 8) {
                    showDayDetailsDialog(activity, geoCellWeather, dayId);
                } else {
                    if (days[dayId].getHourly24() == null) {
                        return;
                    }
                    // Stored in a static field so the activity can read which day was chosen. The
                    // cast requires the host to be a MainFragmentActivity.
                    MainFragmentActivity.dayIdSelected = dayId;
                    MainFragmentActivity mainFragmentActivity = ((MainFragmentActivity) activity);
                    mainFragmentActivity.showOrHideDayDetailsUi(true, dayId);
                }

                // Runs after either branch, so the dialog and the in-activity details both go
                // through the activity's full-ad handling.
                if (activity != null) {
                    MainFragmentActivity mainFragmentActivity = ((MainFragmentActivity) activity);
                    mainFragmentActivity.manageFullAdsDayDetails();
                }
            }
        });
    }

    /**
     * Maps the view's tag to a day index, for example "imageViewDay3Condition" gives 3. Any tag
     * that matches none of the first three gives 4, and a null tag would throw when toString is
     * called.
     */
    private int getDayIdForExtraInformation(View imageViewNextDay) {
        int dayIdForExtraInformation = 0;
        String tag = imageViewNextDay.getTag().toString();
        if (tag.equals("imageViewDay1Condition")) {
            dayIdForExtraInformation = 1;
        } else if (tag.equals("imageViewDay2Condition")) {
            dayIdForExtraInformation = 2;
        } else if (tag.equals("imageViewDay3Condition")) {
            dayIdForExtraInformation = 3;
        } else {
            dayIdForExtraInformation = 4;
        }
        return dayIdForExtraInformation;
    }

    /**
     * The pressed state is added before the wildcard because a StateListDrawable uses the first
     * state set that matches. WILD_CARD matches every state, so if it came first the pressed
     * bitmap would never show.
     */
    private StateListDrawable getStateListDrawable(Context context, Bitmap normalBitmap, Bitmap selectedBitmap) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(), selectedBitmap));
        stateListDrawable.addState(StateSet.WILD_CARD,
                new BitmapDrawable(context.getResources(), normalBitmap));

        return stateListDrawable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs a day's image view with its finished drawable so publishProgress can carry both from
     * the background thread to onProgressUpdate.
     */
    public class SimpleContainer {
        ImageView imageView;
        StateListDrawable stateListDrawable;

        public SimpleContainer (ImageView imageView, StateListDrawable stateListDrawable) {
            this.imageView = imageView;
            this.stateListDrawable = stateListDrawable;
        }
    }

    /**
     * The rendered drawables reach the UI through onProgressUpdate one day at a time; the Bitmap
     * result is always null.
     */
    class GenerateBitmapsAsyncTask extends AsyncTask<Integer, SimpleContainer, Bitmap> {

        @Override protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {

            GenerateBitmap generateBitmap = new GenerateBitmap();
            boolean useMetric = Constants.isUseMetricEnabled(contextGlobal);

            // Frame style loaded from the "main" assets folder with its glow size set to 9; its
            // bitmap is used as the pressed image unless replaced per day.
            WidgetStyle widgetStyleBackground = GenerateBitmap.getWidgetStyleFromZipByZipName(contextGlobal, "main", "widget_days_kare_cerceve.zip");
            widgetStyleBackground.setZipAssetFolderName("main");
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleBackground, 9);

            // pressed-state bitmap; stays the frame bitmap when the day bitmaps are not regenerated below
            Bitmap bitmapBackground = generateBitmap.getBitmapByWidgetStyle(contextGlobal, widgetStyleBackground);

            // If the fragment is detached, rendering stops before any day bitmap is made, and the
            // frame bitmap already drawn is dropped.
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }


            //init style for the normal day bitmaps
            WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_days_kare.zip");
            widgetStyle.setZipAssetFolderName("main");
            // The return value is ignored; the method returns the same style object it was given,
            // which the loop below goes on using.
            getWidgetStyleForBitmapDay(activity, widgetStyle);


            //calculate:  bitmapDayNormal[dayId]
            for (int dayId = 0; dayId < 4; dayId++) {
                if (isCancelled()) {
                    break;
                }
                // The hour id is (dayId + 1) * 25, so the four images get 25, 50, 75 and 100.
                widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, (dayId + 1) * 25);
                bitmapDayNormal[dayId] = generateBitmap.getBitmapByWidgetStyle(contextGlobal, widgetStyle, useMetric, geoCellWeather);
            }

            //change styles for the selected day bitmaps
            widgetStyle = getWidgetStyleForBitmapDaySelected(activity, widgetStyle);

            //calculate stateListDrawable and post it to bind to View
            for (int dayId = 0; dayId < 4; dayId++) {
                if (isCancelled()) {
                    break;
                }
                // For application id 3, the pressed image of every day stays the frame bitmap
                // rendered above. Other ids render a per-day pressed bitmap from the selected
                // style.
                if (Constants.getApplicationWeatherClockId() != 3) {
                    widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, (dayId + 1) * 25);
                    bitmapBackground = generateBitmap.getBitmapByWidgetStyle(contextGlobal, widgetStyle, useMetric, geoCellWeather);
                }
                StateListDrawable sld = getStateListDrawable(contextGlobal, bitmapDayNormal[dayId], bitmapBackground);
                SimpleContainer simpleContainer = new SimpleContainer(imageViewDays[dayId], sld);
                // Each day is published as soon as it is ready, so the images appear one by one
                // and a cancelled task stops part-way.
                publishProgress(simpleContainer);
            }

            return null;

        }

        /**
         * Recolors the normal-day style by app variant. Id 2 swaps the weather-object SVG color
         * for the primary main color. Ids other than 2 and 4 only change glow: the unity variant
         * clears the glow and passes the opacity-adjusted primary color as the new main color,
         * while the others use the primary glow color. Ids 2 and 4 also pass the fixed main color
         * and the plain primary main color to changeWidgetStyleFontMainColor.
         */
        public WidgetStyle getWidgetStyleForBitmapDay(Activity activity, WidgetStyle widgetStyle) {
            if (Constants.getApplicationWeatherClockId() == 2) {
                HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, 0xFFFFAC51, ApplicationMain.getIntegerPrimaryMainColor());
            }

            if (Constants.getApplicationWeatherClockId() != 4 &&
                    Constants.getApplicationWeatherClockId() != 2) {
                if (Constants.isApplicationUnityWeather()) {
                    int integerGlowColor = Color.TRANSPARENT;
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerGlowColor);

                    int mainIntegerColor = 0xFF0084D0;
                    integerGlowColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());
                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, mainIntegerColor, integerGlowColor);
                } else {
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
                }
            } else {
                int mainIntegerColor = 0xFF0084D0;
                int integerMainColor = ApplicationMain.getIntegerPrimaryMainColor(activity);

                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, mainIntegerColor, integerMainColor);
            }

            return widgetStyle;
        }

        /**
         * Only id 4 and the unity variant are changed, each moving from the primary to the
         * secondary main color. For any other variant the style is returned as it is, so the
         * pressed bitmap is drawn from the same colors as the normal one.
         */
        public WidgetStyle getWidgetStyleForBitmapDaySelected(Activity activity, WidgetStyle widgetStyle) {
            if (Constants.getApplicationWeatherClockId() == 4) {
                int mainIntegerColorOld = ApplicationMain.getIntegerPrimaryMainColor(activity);
                int mainIntegerColorNew = ApplicationMain.getIntegerSecondaryMainColor(activity);

                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, mainIntegerColorOld, mainIntegerColorNew);
            } else if (Constants.isApplicationUnityWeather()) {
                int newColor = ApplicationMain.getIntegerSecondaryMainColor(activity);

                int oldMainColor = ApplicationMain.getIntegerPrimaryMainColor(activity);

                int newGlowColor = Color.TRANSPARENT;
                int newMainColor = newColor;

                //fix for opacity level
                oldMainColor = ColorUtils.setAlphaComponent(oldMainColor, ApplicationMain.getIntegerOpacity());
                newMainColor = ColorUtils.setAlphaComponent(newMainColor, ApplicationMain.getIntegerOpacity());

                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, newGlowColor);
                // The old color carries the same alpha that getWidgetStyleForBitmapDay's unity
                // branch applied to the primary color, so it can be matched against that
                // opacity-adjusted value.
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, oldMainColor, newMainColor);
            }

            return widgetStyle;
        }


        @Override
        protected void onProgressUpdate(SimpleContainer... values) {
            super.onProgressUpdate(values);

            // Only the first element is read because each publishProgress call passes a single
            // container.
            SimpleContainer result = values[0];
            ImageView imageView = result.imageView;
            StateListDrawable stateListDrawable = result.stateListDrawable;
            imageView.setImageDrawable(stateListDrawable);
            // The click listener is attached only after the drawable is set, so a day becomes
            // tappable once its image is shown.
            setOnClickListenerToNextDayImages(geoCellWeather, imageView);
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
            Log.d(Constants.LOG_TAG, "GenerateBitmapsAsyncTask onPostExecute()");
            // doInBackground returns null on every path, so this branch logs and returns each
            // time.
            if (resultBitmap == null) {
                Log.d(Constants.LOG_TAG, "GenerateBitmapsAsyncTask onPostExecute() bitmap is NULL");
                return;
            }
        }

    }

    /**
     * Hides the main UI, styles and fills a day-details dialog, shows it, and then passes the day
     * to the activity's processUnityWeatherStates. The main UI returns when the dialog is
     * dismissed.
     */
    private void showDayDetailsDialog(Activity activity, GeoCellWeather geoCellWeather, int dayId) {

        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog_with_TranslucentNavigation);

        MainFragmentActivity mainFragmentActivity = ((MainFragmentActivity) activity);
        mainFragmentActivity.showOrHideMainUi(false);

        // These static StyleTextImageButton colors are assigned before setContentView inflates the
        // layout that contains the OK button.
        if (Constants.getApplicationWeatherClockId() == 2) {
            StyleTextImageButton.integerPrimaryStrokeColor = ApplicationMain.getIntegerPrimaryStrokeColor(activity);
        }
        StyleTextImageButton.integerPrimaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(activity);
        StyleTextImageButton.integerPrimarySecondaryColor = ApplicationMain.getIntegerPrimaryMainColor(activity);

        dialog.setContentView(R.layout.dialog_day_details);

        Bitmap bitmapForWidgetZip = getDayDetailsWidgetZip(activity, geoCellWeather, dayId);

        ImageView imageView = dialog.findViewById(R.id.imageViewForWidgetZip);
        imageView.setImageBitmap(bitmapForWidgetZip);

        final StyleTextImageButton buttonOk = dialog.findViewById(R.id.styleTextImageButtonYes);

        if (Constants.getApplicationWeatherClockId() != 4 &&
                Constants.getApplicationWeatherClockId() != 2 &&
                Constants.getApplicationWeatherClockId() != 1 &&
                !Constants.isApplicationUnityWeather()

        ) {
            buttonOk.setIntegerPrimaryGlowColor(ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After dismiss, the dismiss listener also calls showOrHideMainUi(true), so on
                // this path it runs twice.
                dialog.dismiss();
                ((MainFragmentActivity) activity).showOrHideMainUi(true);
            }
        });

        // Runs for every way the dialog closes, including the OK button, so the main UI and the
        // activity's state handling are restored each time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainFragmentActivity mainFragmentActivity = ((MainFragmentActivity) activity);
                mainFragmentActivity.showOrHideMainUi(true);

                mainFragmentActivity.processUnityWeatherStates(activity);
            }
        });

        dialog.show();

        // Called after show with the weather and day. The one-argument overload in the dismiss
        // listener is called when the dialog closes.
        mainFragmentActivity.processUnityWeatherStates(activity, geoCellWeather, dayId);
    }

    /**
     * Renders the dialog's day image from its own zipped style, recolored per variant in the same
     * way as the strip.
     */
    private Bitmap getDayDetailsWidgetZip(Context context, GeoCellWeather geoCellWeather, int dayId) {

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_dialog_day_details.zip");
        // The hour id is dayId * 25, which matches the strip: the tapped dayId 1 to 4 gives 25 to
        // 100, the same ids the four images were drawn with.
        widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, dayId * 25);

        // Variant 2 swaps three color groups: stroke to the primary stroke color, main to black,
        // and the weather-object SVG to the primary main color. Variant 4 keeps the zip's colors.
        if (Constants.getApplicationWeatherClockId() == 2) {
            int oldMainColor = 0xFF000001;
            int newMainColor = ApplicationMain.getIntegerPrimaryStrokeColor(context);

            int oldBackgroundColor = 0xFF0084D0;
            int newBackgroundColor = 0xff000000;

            int oldObjectSvgColor = 0xFFFFAC51;
            int newObjectSvgColor = ApplicationMain.getIntegerPrimaryMainColor();

            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, oldMainColor, newMainColor);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, oldBackgroundColor, newBackgroundColor);
            HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, oldObjectSvgColor, newObjectSvgColor);

        } else if (Constants.getApplicationWeatherClockId() != 4) {
            if (Constants.isApplicationUnityWeather()) {
                int integerGlowColor = Color.TRANSPARENT;
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerGlowColor);

                int mainIntegerColorOld = 0xFF0084D0;
                int integerMainColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(context), ApplicationMain.getIntegerOpacity());

                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, mainIntegerColorOld, integerMainColor);
            } else {
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
            }
        }



        // The unit preference is read through contextGlobal, while rendering uses the context that
        // was passed in.
        boolean isUseMetric = Constants.isUseMetricEnabled(contextGlobal);

        Bitmap bitmapDay = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle, isUseMetric, geoCellWeather);

        return bitmapDay;
    }
}
