/*
 * Lets the user pick one of several widget or notification designs in a pager and restyle its
 * parts before applying it. onCreate reads the launch intent into static ids, fills
 * arrayListSuitableZipIds with one id per page, and gives the pager a MyAdapter that creates one
 * WidgetAdvancedConfigureFragment per id and records it by position in
 * hashtableFragmentsContainer. When a page becomes current or the activity resumes, that page's
 * WidgetStyle is loaded and its parts are shown as thumbnails in a gallery. Selecting a font part
 * shows the color controls, and selecting an image part shows the opacity bar; both pass new
 * values to the current page's fragment. The add button saves the current fragment's style,
 * refreshes the widgets or the notification, and finishes. The static ids and the static list are
 * shared with the static style and type lookups, so processIntent must run before them.
 */
package com.ixvadex.weather.clock.library.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.mobilerisecommonlibrary.HelperFile;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.ActivityAbstractIxvadex;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.ImageObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.GenerateFontBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDesignHelper;

import de.devmil.common.ui.color.ColorSelectorDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Most state lives in instance fields that the anonymous listeners read and write. The selected
 * font object, the selected image object and the four current colors are kept across clicks. Each
 * listener looks up the current page's fragment at the moment it fires, not when it is registered.
 */
public class WidgetAdvancedConfigureFragmentActivity extends FragmentActivity {
    MyAdapter mAdapter;
    /**
     * Starts at 1 and is replaced in onResume with the type looked up for appWidgetId.
     * onPageSelected uses this field to load styles, so pages load with the resumed type.
     */
    int widgetType = 1;
    public ViewPager mPager;
    /**
     * Holds one entry per pager page, and MyAdapter.getCount returns its size, so it must be
     * filled before the adapter is set. Outside edit mode the entries are 1-based design numbers
     * used to build "widget_N.zip". In edit mode they are a notification id, a notification icon
     * id, or installed widget ids.
     */
    public static ArrayList<Integer> arrayListSuitableZipIds;
    /**
     * Both selections are null until an item is picked in the parts gallery. They are passed to
     * the fragment refresh calls as they are, even when still null.
     */
    ImageObject imageObjectSelectedForOpacity = null;
    FontObject fontObjectSelected = null;
    /**
     * Static, so the value stays across instances in one process. It is set from
     * EXTRA_APPWIDGET_ID in processIntent and onResume, from "widgetId" in onNewIntent, and from
     * saved state in onRestoreInstanceState. The value -1 means no id arrived.
     */
    static int appWidgetId = -1;
    static int notificationId = -1;
    static int notificationIconId = -1;
    SharedPreferences sharedPreferences;
    public static boolean isEditMode;
    SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * The four arrays run in parallel: one color-gallery position picks the entry at the same
     * index from each. The gallery's item count comes from textColor.length, so all four arrays
     * must stay the same length, or a click would index past a shorter array. textColor and
     * textGlowColor hold the same nine values.
     */
    int[] textColor = {-53457, -12124416, -43008, -15614740, -58500, -11194, -30349, -16743040, -8519576};
    int[] textGlowColor = {-53457, -12124416, -43008, -15614740, -58500, -11194, -30349, -16743040, -8519576};
    int[] textBaseColor = {-11652815, -13482966, -12307670, -14664868, -12309963, -12304854, -14664868, -14664868, -14664868};
    int[] textStrokeColor = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
    /**
     * These hold the working colors. Each color dialog opens at the matching value, and a preset
     * click overwrites all four.
     */
    int mainColor = 0;
    int glowColor = 0;
    int baseColor = 0;
    int strokeColor = 0;
    /**
     * Maps a pager position to the fragment built for it, filled by MyAdapter.getItem and
     * instantiateItem. Every lookup uses the pager's current item as the key, so a page the pager
     * has not instantiated yet returns null.
     */
    private Hashtable<Integer, WidgetAdvancedConfigureFragment> hashtableFragmentsContainer;
    ImageAdapterForNextGenItems imageAdapterForNextGenItems;
    /**
     * Holds the position of the page that was current before the latest swipe. onPageSelected
     * needs it to save the page being left before this value moves to the new page.
     */
    private int mCurrentSelectedPage = 0;

    /**
     * The order of steps matters. processIntent must run first, because the type lookup and the
     * page list read the static ids it sets. setFragmentTotalPageNumber must run before
     * setAdapter, because the adapter count is the list size. The hashtable must exist before
     * setAdapter, since the pager may instantiate fragments from then on. The button and gallery
     * setup needs setContentView to have run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onCreate");
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(Constants.SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        Intent intent = getIntent();
        processIntent(intent);
        // The type comes out as 41 whenever a notification or notification icon id arrived;
        // otherwise it is found by searching the installed providers for appWidgetId.
        int typeWidget = WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(getApplicationContext(),appWidgetId);
        ActivityAbstractIxvadex.reportFirebaseEventScreen(this, "screen_WidgetAdvanced_type_" + typeWidget);
        setFragmentTotalPageNumber();
        // The default is 1 and it is incremented before storing, so the first stored value is 2.
        long launchCount = sharedPreferences.getLong("widget_launch_count", 1);
        launchCount++;
        sharedPreferencesEditor.putLong("widget_launch_count", launchCount);
        sharedPreferencesEditor.apply();
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The table is created fresh for each activity instance, while the static id list is
        // rebuilt by setFragmentTotalPageNumber just above.
        hashtableFragmentsContainer = new Hashtable<>();
        setContentView(R.layout.fragment_pager_for_widget);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new MyPageChangeListener());
        // This reads the adapter count, so it must follow setAdapter. With one page, both arrow
        // containers are hidden for good.
        closeNextAndBackButtonIfNecessary();
        setMainColorButton();
        setGlowColorButton();
        setBaseColorButton();
        setStrokeColorButton();
        manageGalleryViewForColor();
        manageSeekBarForOpacity();
        manageButtonAdvanced();
        manageButtonPreDefined();
        manageLinearLayoutBackButton();
        manageLinearLayoutNextButton();
    }

    /**
     * Builds the preset color gallery. A click at a position loads all four working colors from
     * the parallel arrays, then adjusts them to the effects of the selected font part before
     * redrawing the current page.
     */
    private void manageGalleryViewForColor() {
        Gallery galleryViewForColor = (Gallery) findViewById(R.id.galleryForColor);
        ImageAdapterForWidgetColor imageAdapterForWidgetColor = new ImageAdapterForWidgetColor(this);
        galleryViewForColor.setAdapter(imageAdapterForWidgetColor);
        galleryViewForColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Fragments are recorded when the pager instantiates them, so a page not built yet
                // has no entry here. In that case the click is ignored.
                WidgetAdvancedConfigureFragment fragmentCurrent = hashtableFragmentsContainer.get(getCurrentFragmentPosition());
                if (fragmentCurrent == null) {
                    Log.e(Constants.LOG_TAG, "WidgetAdvancedConfigureFragmentActivity galleryViewForColor onItemClick fragmentCurrent is null");
                    return;
                }
                // Example: position 2 sets main and glow to -43008, base to -12307670 and stroke
                // to 0xFFFFFFFF. All four fields are written before the font check below, so they
                // change even when that check returns early.
                mainColor = textColor[position];
                glowColor = textGlowColor[position];
                baseColor = textBaseColor[position];
                strokeColor = textStrokeColor[position];
                // Resolves the selected font part against the current page's style. It returns
                // early when no font part has been picked or no match is found, and then nothing
                // is redrawn.
                FontObject fontObject = fragmentCurrent.getFontObjectFromWidgetStyle(fontObjectSelected);
                if (fontObject == null) return;
                Log.d(Constants.LOG_TAG, "WidgetAdvancedConfigureFragmentActivity galleryViewForColor onItemClick glow size=" + fontObject.getSizeGlow());
                // A stroke size is checked before a glow size, so a font with both effects takes
                // this branch. Here the glow is replaced by the fixed 0xB1000000 and the preset
                // main color is kept.
                if (fontObject.getSizeStroke() != null && fontObject.getSizeStroke() != 0) {
                    glowColor = 0xB1000000;
                    fragmentCurrent.refreshScreen(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId, mainColor, glowColor, baseColor, strokeColor, fontObjectSelected);
                }
                else if (fontObject.getSizeGlow() != 0) {
                    // For a glow-only font, the text is drawn white and the preset color goes only
                    // into the glow.
                    mainColor = 0xFFFFFFFF;
                    fragmentCurrent.refreshScreen(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId, mainColor, glowColor, baseColor, strokeColor, fontObjectSelected);
                }
                else {
                    // With neither effect, the base is made fully transparent (alpha byte zero).
                    // The glow preset is passed as the main color argument, so the text itself
                    // takes the preset color.
                    baseColor = 0x00FFFFFF;
                    fragmentCurrent.refreshScreen(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId, glowColor, glowColor, baseColor, strokeColor, fontObjectSelected);
                }
            }
        });
    }

    /**
     * The Next arrow is hidden from the start only when the stored max-page setting is 1.
     * setNextAndBackButtons later changes its visibility on each page change.
     */
    private void manageLinearLayoutNextButton() {
        ImageButton buttonNext = (ImageButton) findViewById(R.id.imageButtonNext);
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onCreate mPager.getAdapter().getCount()=" + mPager.getAdapter().getCount());
        // This reads a saved preference with a default of 2, not the adapter count. The two can
        // differ: for example, with three pages and a stored 1, the arrow starts hidden.
        int maxPageNumber = sharedPreferences.getInt("widget_fragment_2x4_max_page_number", 2);
        if (maxPageNumber == 1) {
            buttonNext.setVisibility(View.GONE);
        }
        Drawable drawableForWidgetButtonNext = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_next.zip", null, 25);
        buttonNext.setImageDrawable(drawableForWidgetButtonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedPage = mPager.getCurrentItem();
                // This bound keeps the pager from being sent past its last page. For example, with
                // 3 pages, a click on page 2 does nothing.
                if (selectedPage < mPager.getAdapter().getCount() - 1) {
                    mPager.setCurrentItem(selectedPage + 1);
                }
            }
        });
    }

    private void manageLinearLayoutBackButton() {
        ImageButton buttonBack = (ImageButton) findViewById(R.id.imageButtonBack);
        // Starts hidden because the pager opens on page 0. setNextAndBackButtons shows it once a
        // later page is selected.
        buttonBack.setVisibility(View.GONE);
        Drawable drawableForWidgetButtonBack = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_back.zip", null, 25);
        buttonBack.setImageDrawable(drawableForWidgetButtonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedPage = mPager.getCurrentItem();
                // Moves back one page only when the current page is above 0.
                if (selectedPage != 0 && selectedPage > 0) {
                    mPager.setCurrentItem(selectedPage - 1);
                }
            }
        });
    }

    private void manageButtonPreDefined() {
        Button button = (Button) findViewById(R.id.buttonPreDefinedColor);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideOrShowAdvancedColorButtons();
            }
        });
    }

    /**
     * Flips between the preset and custom color rows, so after each call exactly one of the two
     * containers is visible. Both the "advanced" and the "predefined" buttons call this, so each
     * press of either one toggles the rows.
     */
    private void hideOrShowAdvancedColorButtons() {
        LinearLayout linearLayoutPreDefinedButtons = (LinearLayout) findViewById(R.id.linearLayoutChangeColorContainer);
        LinearLayout linearLayoutAdvancedButtons = (LinearLayout) findViewById(R.id.linearLayoutAdvancedChangeColorContainer);
        if (linearLayoutAdvancedButtons.getVisibility() == View.GONE) {
            linearLayoutAdvancedButtons.setVisibility(View.VISIBLE);
            linearLayoutPreDefinedButtons.setVisibility(View.GONE);
        }
        else {
            linearLayoutAdvancedButtons.setVisibility(View.GONE);
            linearLayoutPreDefinedButtons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the label is set here; the click behaves the same as the predefined button, toggling
     * the color rows.
     */
    private void manageButtonAdvanced() {
        Button button = (Button) findViewById(R.id.buttonAdvanced);
        button.setText(getString(R.string.widget_colors_advanced));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideOrShowAdvancedColorButtons();
            }
        });
    }

    /**
     * The bar acts on every progress change, including changes made by code, because fromUser is
     * never checked.
     */
    private void manageSeekBarForOpacity() {
        SeekBar seekBarForOpacity = (SeekBar) findViewById(R.id.seekBarForOpacity);
        // The bar's range is 0 to 255, and the raw progress is passed on as the opacity value.
        seekBarForOpacity.setMax(255);
        seekBarForOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int opacity, boolean fromUser) {
                WidgetAdvancedConfigureFragment fragmentCurrent = hashtableFragmentsContainer.get(getCurrentFragmentPosition());
                if (fragmentCurrent == null) {
                    Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onCreate seekBarForOpacity onProgressChanged() fragmentCurrent is null");
                    return;
                }
                // This applies to whichever image part was last selected in the parts gallery. If
                // none was selected, null is passed.
                fragmentCurrent.refreshForOpacity(getApplicationContext(), appWidgetId, opacity, imageObjectSelectedForOpacity);
            }
        });
    }

    /**
     * The dialog opens at the current base color. Its callback stores the chosen color, then looks
     * up the fragment of the page that is current when the color is chosen, not when the dialog
     * opened. This callback passes the application context, while the main, glow and stroke
     * callbacks pass the activity.
     */
    private void setBaseColorButton() {
        Button buttonBaseColor = (Button) findViewById(R.id.buttonBaseColor);
        buttonBaseColor.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ColorSelectorDialog.OnColorChangedListener listener = new ColorSelectorDialog.OnColorChangedListener() {
                    public void colorChanged(int color) {
                        WidgetAdvancedConfigureFragment fragmentCurrent = hashtableFragmentsContainer.get(getCurrentFragmentPosition());
                        baseColor = color;
                        fragmentCurrent.refreshScreenForBaseColor(getApplicationContext(), appWidgetId, baseColor, fontObjectSelected);
                    }
                };
                ColorSelectorDialog dlg = new ColorSelectorDialog(WidgetAdvancedConfigureFragmentActivity.this, listener, baseColor);
                dlg.show();
            }
        });
    }

    /**
     * Works like the base-color button, but stores and applies glowColor through
     * refreshScreenForGlowColor. This button is shown only for font parts with a nonzero glow
     * size.
     */
    private void setGlowColorButton() {
        Button buttonGlowColor = (Button) findViewById(R.id.buttonGlowColor);
        buttonGlowColor.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorSelectorDialog.OnColorChangedListener listener = new ColorSelectorDialog.OnColorChangedListener() {
                    public void colorChanged(int color) {
                        WidgetAdvancedConfigureFragment fragmentCurrent = hashtableFragmentsContainer.get(getCurrentFragmentPosition());
                        glowColor = color;
                        fragmentCurrent.refreshScreenForGlowColor(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId, glowColor, fontObjectSelected);
                    }
                };
                ColorSelectorDialog dlg = new ColorSelectorDialog(WidgetAdvancedConfigureFragmentActivity.this, listener, glowColor);
                dlg.show();
            }
        });
    }

    /**
     * Works like the base-color button, but stores and applies strokeColor through
     * refreshScreenForStrokeColor. This button is shown only for font parts with a non-null,
     * nonzero stroke size.
     */
    private void setStrokeColorButton() {
        Button buttonStrokeColor = (Button) findViewById(R.id.buttonStrokeColor);
        buttonStrokeColor.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorSelectorDialog.OnColorChangedListener listener = new ColorSelectorDialog.OnColorChangedListener() {
                    public void colorChanged(int color) {
                        WidgetAdvancedConfigureFragment fragmentCurrent = hashtableFragmentsContainer.get(getCurrentFragmentPosition());
                        strokeColor = color;
                        fragmentCurrent.refreshScreenForStrokeColor(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId, strokeColor, fontObjectSelected);
                    }
                };
                ColorSelectorDialog dlg = new ColorSelectorDialog(WidgetAdvancedConfigureFragmentActivity.this, listener, strokeColor);
                dlg.show();
            }
        });
    }

    /**
     * Works like the base-color button, but stores and applies mainColor through
     * refreshScreenForMainColor. Unlike the other three color buttons, its visibility is never
     * changed by the parts gallery.
     */
    private void setMainColorButton() {
        Button buttonMainColor = (Button) findViewById(R.id.buttonMainColor);
        buttonMainColor.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorSelectorDialog.OnColorChangedListener listener = new ColorSelectorDialog.OnColorChangedListener() {
                    public void colorChanged(int color) {
                        WidgetAdvancedConfigureFragment fragmentCurrent = hashtableFragmentsContainer.get(getCurrentFragmentPosition());
                        mainColor = color;
                        fragmentCurrent.refreshScreenForMainColor(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId, mainColor, fontObjectSelected);
                    }
                };
                ColorSelectorDialog dlg = new ColorSelectorDialog(WidgetAdvancedConfigureFragmentActivity.this, listener, mainColor);
                dlg.show();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A bounce hint is scheduled one second after the window gains focus, and only when there
        // is more than one page. Each later focus gain schedules it again, and the runnable's
        // stored counter limits how often it actually animates.
        if (hasFocus && arrayListSuitableZipIds.size() > 1) {
            Handler handler = new Handler();
            handler.postDelayed(runnableForBounceAnimation, 1000);
        }
    }

    /**
     * The page being left is saved before mCurrentSelectedPage moves, so edits made on a page are
     * kept when the user swipes away. After that, the arrows are updated, and the parts gallery
     * and sensor info are rebuilt from the new page's style.
     */
    private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int newPosition) {
            // This is null when the previous page's fragment was never recorded; in that case
            // nothing is saved.
            WidgetAdvancedConfigureFragment fragmentCurrentRightBefore = hashtableFragmentsContainer.get(mCurrentSelectedPage);
            if (fragmentCurrentRightBefore != null) {
                fragmentCurrentRightBefore.saveWidgetStyleJsonToSharedPreferences(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId);
            }
            mCurrentSelectedPage = getCurrentFragmentPosition();
            setNextAndBackButtons();

            LinearLayout linearLayoutForOpacityAndColorContainer = (LinearLayout) findViewById(R.id.linearLayoutOpacityAndColorContainer);
            linearLayoutForOpacityAndColorContainer.setVisibility(View.VISIBLE);
            // The pager index doubles as the index into the id list, which holds because the
            // adapter count is that list's size.
            int selectedZipId = arrayListSuitableZipIds.get(mPager.getCurrentItem());
            WidgetStyle widgetStyle = WidgetAdvancedConfigureFragmentActivity.getWidgetStyle(getApplicationContext(), widgetType, selectedZipId);
            if (widgetStyle != null) {
                setNextGenWidgetsAdjustPanels(widgetStyle);
                showOrHideWidgetInfo(widgetStyle);
            }
        }
    }

    /**
     * Runs only while page 0 is showing. The counter in the "Init" preferences counts animation
     * runs, and a run happens only while its stored value is at most 10, so at most 11 runs ever
     * take place.
     */
    final Runnable runnableForBounceAnimation = new Runnable() {
        public void run() {
            if (mPager.getCurrentItem() == 0) {
                SharedPreferences shref = getSharedPreferences("Init", MODE_PRIVATE);
                int intOpen = shref.getInt("WidgetConfigOpen", 0);
                // Every run counts, including the chained smaller bounces posted from
                // onAnimationEnd. So one full sequence of three bounces adds 3 to the counter.
                if (intOpen <= 10) {
                    animateViewPager(mPager, bounceAnimationOffset, bounceAnimationDuration);
                    intOpen++;
                    SharedPreferences.Editor editShref = shref.edit();
                    editShref.putInt("WidgetConfigOpen", intOpen);
                    editShref.apply();
                }
            }
        }
    };

    /**
     * A single animator is reused for every bounce. The isRunning check in animateViewPager keeps
     * two bounces from overlapping.
     */
    private ValueAnimator animator = new ValueAnimator();
    private int animFactor;
    int bounceAnimationOffset = 75;
    int bounceAnimationDuration = 220;

    /**
     * Animates an int from 0 to -offset, then repeats once. Each frame fake-drags the pager by the
     * current animated value times animFactor, which is 1 on the first pass and -1 on the repeat.
     * The second pass therefore pushes the pages back the other way. The fake drag is ended when
     * the animation finishes, so the pager settles on a page.
     */
    private void animateViewPager(final ViewPager pager, final int offset, int duration) {
        try {
            if (!animator.isRunning()) {
                // The animator is reused, so old listeners must be removed first. Otherwise the
                // update and end listeners from earlier bounces would run together and drag the
                // pager several times per frame.
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.setIntValues(0, -offset);
                animator.setDuration(duration);
                animator.setRepeatCount(1);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        try {
                            // The animated value runs from 0 toward -offset, for example 0 to -75
                            // on the first bounce. Each frame drags the pager by the whole current
                            // value, not the change since the last frame.
                            Integer value = animFactor * (Integer) valueAnimator.getAnimatedValue();
                            // The fake drag starts on the first frame that needs it and is ended
                            // in onAnimationEnd.
                            if (!pager.isFakeDragging()) pager.beginFakeDrag();
                            pager.fakeDragBy(value);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        animFactor = 1;
                    }

                    public void onAnimationEnd(Animator animation) {
                        try {
                            pager.endFakeDrag();
                            // Each bounce with an offset above 10 chains a smaller one. Starting
                            // from 75 px over 220 ms, the next bounce is 25 over 73, then 8 over
                            // 24, and the chain stops there. The fields are not reset afterwards,
                            // so a later focus gain in the same activity bounces only at 8 over
                            // 24.
                            if (offset > 10) {
                                bounceAnimationOffset = bounceAnimationOffset / 3;
                                bounceAnimationDuration = bounceAnimationDuration / 3;
                                Handler handler = new Handler();
                                handler.postDelayed(runnableForBounceAnimation, 10);
                            }
                        } catch (java.lang.Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The repeat pass reverses the direction of the drag.
                    public void onAnimationRepeat(Animator animation) {
                        animFactor = -1;
                    }
                });
                animator.start();
            }
        } catch (java.lang.Exception ignored) {
        }
    }

    /**
     * Called from onCreate
     */
    public void setFragmentTotalPageNumber() {
        // The list is recreated on every call, so pages never accumulate. In edit mode there is
        // one page for a notification id or for a notification icon id. Otherwise every installed
        // widget id becomes a page.
        arrayListSuitableZipIds = new ArrayList<>();
        if (isEditMode) {
            if (notificationId != -1) {
                arrayListSuitableZipIds.add(notificationId);
            }
            else if (notificationIconId != -1) {
                arrayListSuitableZipIds.add(notificationIconId);
            }
            else {
                int[] appWidgetIds = WidgetHelper.getInstalledAppWidgetIds(WidgetAdvancedConfigureFragmentActivity.this);
                for (int i = 0; i < appWidgetIds.length; i++) {
                    int appWidgetId = appWidgetIds[i];
                    arrayListSuitableZipIds.add(appWidgetId);
                }
            }
        }
        else {
            // Outside edit mode, the pages are the designs in the asset folder "widget" plus the
            // type, for example "widget42". Only designs that HelperNotificationLibrary accepts
            // for this device are kept.
            int selectedWidgetType = WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId);
            String selectedWidgetTypeFolder = "widget" + selectedWidgetType;
            Log.d(Constants.LOG_TAG, "WidgetAdvancedConfigureFragmentActivity selectedWidgetTypeFolder=" + selectedWidgetTypeFolder);
            String[] widgetList = HelperNotificationLibrary.getAssetFilesList(getApplicationContext(), selectedWidgetTypeFolder);
            // The folder's entries are used only for their count. For example, three entries lead
            // to tries of designs 1, 2 and 3, that is widget_1.zip to widget_3.zip, whatever the
            // entries are named. The loop runs from 1 to the length inclusive.
            for (int widgetNumber = 1; widgetNumber < widgetList.length + 1; widgetNumber++) {
                WidgetStyle widgetStyle = getWidgetStyle(getApplicationContext(), selectedWidgetType, widgetNumber);
                boolean isSuitable = HelperNotificationLibrary.isWidgetSuitableForDevice(getApplicationContext(), widgetStyle);
                if (isSuitable) {
                    arrayListSuitableZipIds.add(widgetNumber);
                }
            }
        }
    }


    /**
     * With a single page, both arrow containers are hidden, whatever the stored max-page setting
     * says.
     */
    private void closeNextAndBackButtonIfNecessary() {
        if (mPager.getAdapter().getCount() == 1) {
            LinearLayout linearLayoutForBackButton = (LinearLayout) findViewById(R.id.linearLayoutForBackButton);
            LinearLayout linearLayoutForNextButton = (LinearLayout) findViewById(R.id.linearLayoutForNextButton);
            linearLayoutForBackButton.setVisibility(View.GONE);
            linearLayoutForNextButton.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode, a saved style is tried first: the notification's, then the notification
     * icon's, then the one saved for the widget id. If that yields nothing, or outside edit mode,
     * the bundled design "widget_" plus the id plus ".zip" is read from the assets instead. For
     * example, type 42 with id 3 reads "widget42/widget_3.zip". The result is null when the asset
     * or its JSON cannot be read.
     */
    public static WidgetStyle getWidgetStyle(Context context, int widgetType, int selectedZipId) {
        WidgetStyle widgetStyle = null;
        // Here, a notification id counts as present when it is zero or more, while other methods
        // test it against -1.
        if (isEditMode) {
            if (notificationId >= 0) {
                widgetStyle = HelperNotificationLibrary.readWidgetStyleStringFromSharedPreferences(context, notificationId);
            }
            else if (notificationIconId >= 0) {
                widgetStyle = HelperNotificationLibrary.getNotificationIconWidgetStyleById(context, notificationIconId);
                widgetStyle.setZipFileName("widget_" + selectedZipId + ".zip");
            }
            else {
                HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
                widgetStyle = helperWeatherClockLibrary.readWidgetStyleStringFromSharedPreferences(context, selectedZipId);
            }
        }
        if (widgetStyle == null) {
            String zipFileName = "widget_" + selectedZipId + ".zip";
            widgetStyle = getWidgetStyle(context, zipFileName, widgetType, true);
            if (widgetStyle == null) {
                return null;
            }
            widgetStyle.setZipFileName(zipFileName);
        }
        return widgetStyle;
    }

    /**
     * Reads "widgetstyle.json" from inside the design zip in the assets, and times the read for
     * the log. The parsed style's folder path is set to the app's private files directory, which
     * getFileStreamPath("") resolves to. The method returns null if the JSON is missing or does
     * not parse.
     */
    public static WidgetStyle getWidgetStyle(Context context, String zipFileName, int widgetType, boolean flagFromAssets) {
        String assetZipPath = "widget" + widgetType + File.separator + zipFileName;
        String assetJsonFileName = "widgetstyle.json";
        long timeBeforeReadingFile = System.currentTimeMillis();
        String jsonString = HelperFile.getFileAsStringFromAssetsZip(context, assetZipPath, assetJsonFileName);
        long timeForreadingJsonFromFile = System.currentTimeMillis() - timeBeforeReadingFile;
        Log.w("Notification Library", "timeforReadingFromAssetszip=" + timeForreadingJsonFromFile);
        if (jsonString == null) {
            return null;
        }
        WidgetStyle widgetStyle = HelperFile.jSonToObject(jsonString, WidgetStyle.class);
        if (widgetStyle == null) return null;
        File file = context.getFileStreamPath("");
        String directory = file.getPath();
        widgetStyle.setFolderPath(directory);
        return widgetStyle;
    }

    /**
     * The sort happens in place on the style's own list, so the style keeps the new order after
     * this returns.
     */
    private List<LayerObject> sortLayerObjectsByZIndex(List<LayerObject> listLayerObject) {
        Collections.sort(listLayerObject, new GenerateBitmap.OrderLayerObjectByZIndex());
        return listLayerObject;
    }

    /**
     * Reacts to a gallery selection, not a tap. A font part shows the color row, with each effect
     * button visible only when the font has that effect, and becomes fontObjectSelected. An image
     * part shows the opacity row and becomes the opacity target. Other part types leave both
     * panels and both selections as they were.
     */
    private void gallerySetClickListener(Gallery galleryForNextGenItems, final List<WidgetObject> listWidgetObjectsFinal) {
        final LinearLayout linearLayoutForOpacity = (LinearLayout) findViewById(R.id.linearLayoutForOpacity);
        final LinearLayout linearLayoutColorContainer = (LinearLayout) findViewById(R.id.linearLayoutColorContainer);
        galleryForNextGenItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View currentClickedView, int position, long index) {
                Log.d(Constants.LOG_TAG, "galleryForNextGenItems onItemSelected position=" + position + " id=" + index);
                WidgetObject widgetObject = listWidgetObjectsFinal.get(position);
                if (FontObject.class.isInstance(widgetObject)) {
                    linearLayoutForOpacity.setVisibility(View.GONE);
                    linearLayoutColorContainer.setVisibility(View.VISIBLE);
                    fontObjectSelected = (FontObject) widgetObject;
                    Button buttonBaseColor = (Button) WidgetAdvancedConfigureFragmentActivity.this.findViewById(R.id.buttonBaseColor);
                    Button buttonGlowColor = (Button) WidgetAdvancedConfigureFragmentActivity.this.findViewById(R.id.buttonGlowColor);
                    Button buttonStrokeColor = (Button) WidgetAdvancedConfigureFragmentActivity.this.findViewById(R.id.buttonStrokeColor);

                    // The glow button is hidden for a zero glow size, and the base button is
                    // hidden for a zero base color. The stroke button is hidden when the stroke
                    // size is null or zero.
                    if (fontObjectSelected.getSizeGlow() == 0) {
                        buttonGlowColor.setVisibility(View.GONE);
                    }
                    else {
                        buttonGlowColor.setVisibility(View.VISIBLE);
                    }
                    if (fontObjectSelected.getColorBase() == 0) {
                        buttonBaseColor.setVisibility(View.GONE);
                    }
                    else {
                        buttonBaseColor.setVisibility(View.VISIBLE);
                    }
                    if (fontObjectSelected.getSizeStroke() == null || fontObjectSelected.getSizeStroke() == 0) {
                        buttonStrokeColor.setVisibility(View.GONE);
                    }
                    else {
                        buttonStrokeColor.setVisibility(View.VISIBLE);
                    }

                }
                if (ImageObject.class.isInstance(widgetObject)) {
                    linearLayoutForOpacity.setVisibility(View.VISIBLE);
                    linearLayoutColorContainer.setVisibility(View.GONE);
                    imageObjectSelectedForOpacity = (ImageObject) widgetObject;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                Log.d(Constants.LOG_TAG, "galleryForNextGenItems onNothingSelected arg0=" + arg0);
            }
        });
    }

    /**
     * The pager's current item is also the key used in hashtableFragmentsContainer.
     */
    public Integer getCurrentFragmentPosition() {
        Log.d(Constants.LOG_TAG, "WidgetAdvancedConfigureFragmentActivity getCurrentFragmentPosition");
        return mPager.getCurrentItem();
    }

    /**
     * Missing extras give -1 for the ids and false for edit mode. appWidgetId is replaced only
     * when the intent carries extras; otherwise the static value from an earlier instance is kept.
     */
    public void processIntent(Intent intent) {
        notificationId = intent.getIntExtra("notificationId", -1);
        notificationIconId = intent.getIntExtra("notificationIconId", -1);
        isEditMode = intent.getBooleanExtra("isEditMode", false);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onResume extras != null appWidgetId= " + appWidgetId);
        }
        // An id of 0 closes the activity. finish only schedules the close, so the caller's
        // onCreate still runs to its end.
        if (appWidgetId == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This reads the key written in onSaveInstanceState. If the key is missing, Bundle.getInt
        // gives 0.
        int widgetIdForSEttings = savedInstanceState.getInt("widgetIdForSEttings");
        appWidgetId = widgetIdForSEttings;
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onRestoreInstanceState alarmClockInfoWidgetId=" + widgetIdForSEttings);
        removeDialog(5);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onSaveInstanceState");
        savedInstanceState.putInt("widgetIdForSEttings", appWidgetId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This reads "widgetId", not EXTRA_APPWIDGET_ID, and gives -1 if it is absent. setIntent
        // is not called, so onResume keeps re-reading the original launch intent.
        appWidgetId = intent.getIntExtra("widgetId", -1);
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onNewIntent alarmClockInfoWidgetId=" + appWidgetId);
        super.onNewIntent(intent);
    }

    /**
     * For the two application ids 8 and 9, the widget id is re-read from the launch intent on
     * every resume, and an id of 0 finishes the activity. Then the type is refreshed, the add
     * button is set up again, and the parts gallery is rebuilt for the current page, which happens
     * on every return to the foreground.
     */
    @Override
    protected void onResume() {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onResume");
        if (Constants.getApplicationWeatherClockId() == 8 || Constants.getApplicationWeatherClockId() == 9) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onResume extras != null appWidgetId= " + appWidgetId);
            }
            if (appWidgetId == 0) {
                finish();
            }
        }
        super.onResume();
        widgetType = WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(this, appWidgetId);
        manageAddToWidgetButton();
        LinearLayout linearLayoutForOpacityAndColorContainer = (LinearLayout) findViewById(R.id.linearLayoutOpacityAndColorContainer);
        linearLayoutForOpacityAndColorContainer.setVisibility(View.VISIBLE);
        // This uses the type refreshed just above. onPageSelected relies on the same widgetType
        // field.
        int selectedZipId = arrayListSuitableZipIds.get(mPager.getCurrentItem());
        WidgetStyle widgetStyle = getWidgetStyle(getApplicationContext(), widgetType, selectedZipId);
        if (widgetStyle != null) {
            setNextGenWidgetsAdjustPanels(widgetStyle);
            showOrHideWidgetInfo(widgetStyle);
        }
    }

    /**
     * The info row is shown only when the style contains sensor parts.
     */
    public void showOrHideWidgetInfo(WidgetStyle widgetStyle) {
        boolean isContainsSensor = HelperWidgetDesignCommonLibrary.isWidgetContainsSensors(widgetStyle);
        LinearLayout linearLayoutForWidgetInfo = (LinearLayout) findViewById(R.id.linearLayoutForWidgetInfo);
        if (isContainsSensor) {
            linearLayoutForWidgetInfo.setVisibility(View.VISIBLE);
        }
        else {
            linearLayoutForWidgetInfo.setVisibility(View.GONE);
        }
    }

    private void manageAddToWidgetButton() {
        Button addToWidgetButton = (Button) findViewById(R.id.addToWidgetButton);
        if(!Constants.isApplicationWeatherClock()){
            addToWidgetButton.setBackgroundResource(R.drawable.button_effect_for_add_to_widget);
        }
        // Edit mode labels the button with the system "OK" string, and a new widget gets the "add
        // widget" label. The click listener is replaced on every resume.
        if (isEditMode) {
            addToWidgetButton.setText(getResources().getString(android.R.string.ok));
        }
        else {
            addToWidgetButton.setText(getResources().getString(R.string.add_widget));
        }
        addToWidgetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveWidgetStyleAndSetPositiveResult(WidgetAdvancedConfigureFragmentActivity.this, appWidgetId);
            }
        });
    }

    /**
     * called from button click
     */
    public void saveWidgetStyleAndSetPositiveResult(Context context, int appWidgetId) {
        // Returns with no effect when the current page's fragment was never recorded, and then the
        // activity stays open.
        WidgetAdvancedConfigureFragment fragmentCurrent = hashtableFragmentsContainer.get(getCurrentFragmentPosition());
        if (fragmentCurrent == null) {
            Log.e(Constants.LOG_TAG, "WidgetAlarmClockConfigure finishWithSuitableWidget() fragmentCurrent is null");
            return;
        }
        WidgetStyle widgetStyle = fragmentCurrent.saveWidgetStyleJsonToSharedPreferences(this, appWidgetId);
        // The shared map is cleared after the save and before any refresh.
        WidgetAbstract.concurrentHashMapRefreshWidgetInformationPojoAll.clear();
        // Only the widget paths run when neither notification id arrived; any notification case
        // just refreshes the notification. Every path that gets past the null check calls finish.
        if (notificationId == -1 && notificationIconId == -1) {
            if (isEditMode) {
                WidgetHelper.refreshAllWidgetsInAsyncTask(context,true);
                // In edit mode, the page's entry is itself an installed widget id, so that widget
                // is updated directly.
                WidgetAbstract.updateWidgetStatic(context, arrayListSuitableZipIds.get(mPager.getCurrentItem()), true);
            }
            else {
                if (widgetStyle != null) {
                    String fileName = widgetStyle.getZipFileName();
                    int typeWidget = widgetStyle.getTypeWidget();
                    if (fileName != null && !fileName.isEmpty()) {
                        // Example: type 42 with zip "widget_3.zip" reports "42_widget_3.zip".
                        // Nothing is reported when the name is null or empty.
                        String widgetNameForAnalytics = typeWidget + "_" + fileName;
                        reportFirebaseSelectContent(widgetNameForAnalytics);
                    }
                }
                // The result carries the id under both "widgetId" and EXTRA_APPWIDGET_ID.
                WidgetAbstract.updateWidgetStatic(context, appWidgetId, true);
                Intent resultValue = new Intent();
                resultValue.putExtra("widgetId", appWidgetId);
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                Log.d(Constants.LOG_TAG, "WidgetAdvancedConfigureFragmentActivity saveWidgetStyleAndSetPositiveResult mAppWidgetId= " + appWidgetId);
                setResult(Activity.RESULT_OK, resultValue);
            }
        }
        else
        {
            HelperWeatherClockLibrary.refreshNotificationAsync(context);
        }
        finish();
    }

    /**
     * A notification or notification icon id yields 41. Otherwise each provider's installed ids
     * are searched in a fixed order, and the first provider holding the id sets the code. For
     * example, an id installed under WidgetWeatherClockThreeThree yields 33.
     */
    public static int getAppWidgetTypeByAppWidgetId(Context context, int appWidgetId) {
        if (notificationId != -1) {
            return 41;
        }
        if (notificationIconId != -1) {
            return 41;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WidgetWeatherClockTwoFour.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return 42;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockFourFour.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return 44;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockThreeThree.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return 33;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockTwoTwo.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return 22;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockOneOne.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return 11;
            }
        }
        // WidgetWeatherClockTwoThree is searched only when the application id is 1.
        if (Constants.getApplicationWeatherClockId() == 1) {
            componentName = new ComponentName(context, WidgetWeatherClockTwoThree.class);
            appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int widgetId : appWidgetIds) {
                if (widgetId == appWidgetId) {
                    return 23;
                }
            }
        }
        // An id found under no provider, such as -1, also yields 41.
        return 41;
    }

    /**
     * Searches the providers in the same order as getAppWidgetTypeByAppWidgetId, but does not
     * check the notification ids.
     */
    public static Class getAppWidgetClassByAppWidgetId(Context context, int appWidgetId) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure getAppWidgetClassByAppWidgetId");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WidgetWeatherClockTwoFour.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return WidgetWeatherClockTwoFour.class;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockFourFour.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return WidgetWeatherClockFourFour.class;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockThreeThree.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return WidgetWeatherClockThreeThree.class;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockTwoTwo.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return WidgetWeatherClockTwoTwo.class;
            }
        }
        componentName = new ComponentName(context, WidgetWeatherClockOneOne.class);
        appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int widgetId : appWidgetIds) {
            if (widgetId == appWidgetId) {
                return WidgetWeatherClockOneOne.class;
            }
        }
        if (Constants.getApplicationWeatherClockId() == 1) {
            componentName = new ComponentName(context, WidgetWeatherClockTwoThree.class);
            appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int widgetId : appWidgetIds) {
                if (widgetId == appWidgetId) {
                    return WidgetWeatherClockTwoThree.class;
                }
            }
        }
        // An id found under no provider yields WidgetWeatherClockOneFour.
        return WidgetWeatherClockOneFour.class;
    }

    /**
     * The part's image is loaded from the design zip. The folder is the style's zipAssetFolderName
     * when it is non-blank, and "widget" plus the type otherwise. The image is scaled by the
     * style's ratio and then halved for the thumbnail.
     */
    private ImageView getItemThumbnailImageObject(Context context, WidgetObject widgetObject, ImageView imageView, WidgetStyle widgetStyle, int position) {
        ImageObject imageObject = (ImageObject) widgetObject;
        String fileName = imageObject.getFileName();
        String fileNameForOriginalFileInAssets = fileName;
        String zipFileName = widgetStyle.getZipFileName();
        String zipAssetFolderName = widgetStyle.getZipAssetFolderName();
        String assetWidgetFolderPath = "widget" + widgetStyle.getTypeWidget();
        if (!(zipAssetFolderName == null || zipAssetFolderName.trim().length() < 1)) {
            assetWidgetFolderPath = zipAssetFolderName;
        }
        String zipPathInAssetsFolder = assetWidgetFolderPath + "/" + widgetStyle.getZipFileName();
        String folderPath = null;
        String fileNameInSdCard = null;
        // The folder path and the file name outside the assets are both passed as null.
        Bitmap bitmapImageObject = HelperFile.getBitmapFromAssetWidgetZip(context, fileNameForOriginalFileInAssets, fileName, zipPathInAssetsFolder, folderPath, fileNameInSdCard);
        int height = bitmapImageObject.getHeight();
        int width = bitmapImageObject.getWidth();
        height = WidgetDesignHelper.getScaledValue(context, height, widgetStyle.getScaleWidgetRatio());
        width = WidgetDesignHelper.getScaledValue(context, width, widgetStyle.getScaleWidgetRatio());
        // Example: if scaling gives 300 by 150, the thumbnail is drawn at 150 by 75.
        height = height / 2;
        width = width / 2;
        bitmapImageObject = getResizedBitmap(bitmapImageObject, height, width);
        imageView.setImageBitmap(bitmapImageObject);
        return imageView;
    }

    /**
     * The arguments come in the order height, then width. The scale factors are target over
     * source, so a 200 by 100 bitmap resized to height 50 and width 100 uses 0.5 on each axis.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure getResizedBitmap");
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * A font part with both level bounds and no text gets sample text of the maximum level minus
     * one. For example, a maximum of 100 gives "99". This writes into the style's own font object.
     */
    private ImageView getItemThumbnailFontObject(Context context, WidgetObject widgetObject, ImageView imageView, float scaleWidgetRatio) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure getItemThumbnailFontObject");
        FontObject fontObject = (FontObject) widgetObject;
        if (fontObject.getMaxLevel() != null && fontObject.getMinLevel() != null) {
            String itemText = fontObject.getItemText();
            if (itemText == null || itemText.length() == 0) {
                fontObject.setItemText((fontObject.getMaxLevel() - 1) + "");
            }
        }
        GenerateFontBitmap generateFontBitmap = new GenerateFontBitmap();
        Bitmap bitmapByFontObjects = generateFontBitmap.getBitmapByFontObjects(context, fontObject, scaleWidgetRatio);
        imageView.setImageBitmap(bitmapByFontObjects);
        return imageView;
    }

    /**
     * With a single page, both arrows end up hidden, because page 0 is also the last page.
     */
    private void setNextAndBackButtons() {
        ImageButton imageButtonNext = (ImageButton) findViewById(R.id.imageButtonNext);
        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
        if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1) {
            imageButtonNext.setVisibility(View.GONE);
        }
        else {
            imageButtonNext.setVisibility(View.VISIBLE);
        }
        if (mPager.getCurrentItem() == 0) {
            imageButtonBack.setVisibility(View.GONE);
        }
        else {
            imageButtonBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the list is swapped. The adapter's getCount keeps the size given when it was built, so
     * the gallery shows that many items.
     */
    public void refreshGalleryNextGen(WidgetStyle widgetStyle) {
        if (widgetStyle == null) return;
        List<WidgetObject> listWidgetObjects = getListWidgetObjects(widgetStyle);
        imageAdapterForNextGenItems.setListWidgetObjects(listWidgetObjects);
        imageAdapterForNextGenItems.notifyDataSetChanged();
    }

    /**
     * Besides building the list, this makes the parts gallery visible. Layers are sorted by
     * z-index, and their font parts are filled with fixed sample sensor data and the stored
     * weather. Each layer then adds its parts in this order: images, fonts, analog clocks,
     * batteries, font images and weather.
     */
    private List<WidgetObject> getListWidgetObjects(WidgetStyle widgetStyle) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure setNextGenWidgetsAdjustPanels");
        GenerateBitmap generateBitmap = new GenerateBitmap();
        Gallery galleryForNextGenItems = (Gallery) findViewById(R.id.galleryForNextGenItems);
        galleryForNextGenItems.setVisibility(View.VISIBLE);
        List<LayerObject> listLayerObject = widgetStyle.getListLayerObject();
        listLayerObject = sortLayerObjectsByZIndex(listLayerObject);
        Iterator<LayerObject> iterator = listLayerObject.iterator();
        List<WidgetObject> listWidgetObjects = new ArrayList<>();
        // The sample sensor values are the same for every preview.
        SensorData sensorDataForTesting = new SensorData(27, 33, 1000);
        GeoCellWeather geoCell = getSuitableGeoCellWeather(true);
        while (iterator.hasNext()) {
            LayerObject layerObject = iterator.next();
            generateBitmap.fillFontObjects(getApplicationContext(), layerObject.getListFontObject(), sensorDataForTesting, geoCell, Constants.isUseMetricEnabled(getApplicationContext()), 1, 1);
            if (layerObject.getListImageObject() != null) {
                listWidgetObjects.addAll(layerObject.getListImageObject());
            }
            if (layerObject.getListFontObject() != null) {
                listWidgetObjects.addAll(layerObject.getListFontObject());
            }
            if (layerObject.getListAnalogClockObject() != null) {
                listWidgetObjects.addAll(layerObject.getListAnalogClockObject());
            }
            if (layerObject.getListBatteryObject() != null) {
                listWidgetObjects.addAll(layerObject.getListBatteryObject());
            }
            if (layerObject.getListFontImageObject() != null) {
                listWidgetObjects.addAll(layerObject.getListFontImageObject());
            }
            if (layerObject.getListWeatherObject() != null) {
                listWidgetObjects.addAll(layerObject.getListWeatherObject());
            }
        }
        return listWidgetObjects;
    }

    private GeoCellWeather getSuitableGeoCellWeather(boolean firstTry) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        // Reads the stored weather of the selected city, which the widgets, the notification and the
        // preview show. The result may be null, and the caller passes it on as is.
        return helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(),
                HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));
    }

    /**
     * A new adapter and a new selection listener are built on every call, both over the same fresh
     * list. That list is what the selection listener indexes into.
     */
    private void setNextGenWidgetsAdjustPanels(WidgetStyle widgetStyle) {
        Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure setNextGenWidgetsAdjustPanels");
        Gallery galleryForNextGenItems = (Gallery) findViewById(R.id.galleryForNextGenItems);
        galleryForNextGenItems.setVisibility(View.VISIBLE);
        List<WidgetObject> listWidgetObjects = getListWidgetObjects(widgetStyle);
        int listWidgetObjectsFinalSize = listWidgetObjects.size();
        // The adapter is given the application context, and its item count is fixed at the list
        // size here.
        imageAdapterForNextGenItems = new ImageAdapterForNextGenItems(getApplicationContext(), listWidgetObjects, listWidgetObjectsFinalSize, widgetStyle);
        if (listWidgetObjects != null) {
            galleryForNextGenItems.setAdapter(imageAdapterForNextGenItems);
        }
        gallerySetClickListener(galleryForNextGenItems, listWidgetObjects);
    }

    /**
     * Shows one square swatch per preset, 80 scaled units wide, filled with the preset's glow
     * color. Items and ids are just their positions.
     */
    public class ImageAdapterForWidgetColor extends BaseAdapter {
        private Context context;

        public ImageAdapterForWidgetColor(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return textColor.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            imageView.setBackgroundColor(textGlowColor[position]);
            int sizeForImages = WidgetDesignHelper.getScaledValue(context, 80);
            imageView.setLayoutParams(new Gallery.LayoutParams(sizeForImages, sizeForImages));
            return imageView;
        }
    }

    /**
     * Draws a thumbnail for each part. getView ignores the recycled view and creates a new
     * ImageView every time. Only font and image parts are drawn; other parts appear as an empty
     * view or as a nearby part, as described in getView.
     */
    public class ImageAdapterForNextGenItems extends BaseAdapter {
        private Context context;
        private List<WidgetObject> listWidgetObjects;
        private WidgetStyle widgetStyle;
        private int galleryLength;

        public ImageAdapterForNextGenItems(Context c, List<WidgetObject> listWidgetObjects, int listWidgetObjectsFinalSize, WidgetStyle widgetStyle) {
            context = c;
            this.listWidgetObjects = listWidgetObjects;
            this.widgetStyle = widgetStyle;
            galleryLength = listWidgetObjectsFinalSize;
        }

        @Override
        public int getCount() {
            return galleryLength;
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        public void setListWidgetObjects(List<WidgetObject> listWidgetObjects) {
            this.listWidgetObjects = listWidgetObjects;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            ImageView imageView = new ImageView(context);
            int sizeForImages = WidgetDesignHelper.getScaledValue(context, 80);
            imageView.setLayoutParams(new Gallery.LayoutParams(android.app.ActionBar.LayoutParams.WRAP_CONTENT, sizeForImages));
            int padding = WidgetDesignHelper.getScaledValue(context, 5);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            WidgetObject widgetObject;
            // The scan starts at the given position and draws the first font or image part it
            // finds from there. For example, with [analog clock, font] at position 0, the font is
            // drawn. When nothing renderable remains, the empty view is returned.
            for (int index = position; index < listWidgetObjects.size(); index++) {
                Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure ImageAdapterForNextGenItems listWidgetObjects.size()=" + listWidgetObjects.size());
                widgetObject = listWidgetObjects.get(index);
                if (FontObject.class.isInstance(widgetObject)) {
                    Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure ImageAdapterForNextGenItems widgetObject is FontObject");
                    imageView = getItemThumbnailFontObject(context, widgetObject, imageView, widgetStyle.getScaleWidgetRatio());
                    return imageView;
                }
                if (ImageObject.class.isInstance(widgetObject)) {
                    Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure ImageAdapterForNextGenItems widgetObject is ImageObject");
                    imageView = getItemThumbnailImageObject(context, widgetObject, imageView, widgetStyle, position);
                    return imageView;
                }
            }
            return imageView;
        }
    }

    /**
     * Creates one page per entry in arrayListSuitableZipIds, and records each page's fragment in
     * the activity's table.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return arrayListSuitableZipIds.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public Fragment getItem(int fragmentPosition) {
            // Every fragment this adapter creates is recorded by page position, so the activity
            // can find the page's fragment later. Fragments the manager restores without calling
            // getItem are recorded by instantiateItem.
            Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure getItem= " + fragmentPosition);
            // Each fragment receives its page position under "num", along with the widget id.
            Bundle bundle = new Bundle();
            bundle.putInt("num", fragmentPosition);
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            Context context = getApplicationContext();
            String className = WidgetAdvancedConfigureFragment.class.getName();
            WidgetAdvancedConfigureFragment widgetAdvancedConfigureFragment = (WidgetAdvancedConfigureFragment) Fragment.instantiate(context, className, bundle);
            hashtableFragmentsContainer.put(fragmentPosition, widgetAdvancedConfigureFragment);
            return widgetAdvancedConfigureFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment returned here is stored under the same position, replacing any entry
            // getItem made for that page.
            Object fragment = super.instantiateItem(container, position);
            hashtableFragmentsContainer.put(position, (WidgetAdvancedConfigureFragment) fragment);
            return fragment;
        }

    }

    public void reportFirebaseSelectContent(String name) {
    }
}
