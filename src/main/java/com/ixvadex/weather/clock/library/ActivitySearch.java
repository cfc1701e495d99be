/*
 * Lets the user pick a location whose weather is then fetched and stored: by typing a place name,
 * by choosing an autocomplete suggestion, or by using the device's current location. Each path
 * turns its result into a GeoCellWeather and passes it to saveGeoCellWeatherAndFetchWeather. That
 * method binds the location to a new widget id, shows a progress dialog and hands it to a
 * FetchWeatherTask, whose success callback stores the result, marks it selected and finishes with
 * RESULT_OK. Headings are bitmaps rendered from zipped widget styles and tinted with a glow color
 * cached in a static field. In one-page builds, a refresh receiver created in onStart is
 * registered in onResume and unregistered in onPause.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * locationReceived overrides a callback of the fused-location superclass, which is where device
 * locations arrive.
 */
public class ActivitySearch extends ActivitySearchFusedLocation implements EasyPermissions.PermissionCallbacks {
    /**
     * Looked up only for the Unity or id 9 variants in onCreate; in every other variant it stays
     * null and is passed as null to the city list refresh.
     */
    FragmentCityListZip fragmentCityListZip;
    /**
     * Created in onStart only for one-page builds; the flag below tracks registration so that
     * registerReceivers and unregisterReceivers each act once per cycle.
     */
    BroadcastReceiverRefresh broadcastReceiverRefresh = null;
    boolean isRegisteredBroadcastReceiverRefresh = false;

    /**
     * Replaced on every save call, so it always belongs to the most recent fetch.
     */
    TaskFinishedListener taskFinishedListener;
    // Sentinel value meaning the glow color has not been loaded yet
    private static int integerPrimaryGlowColor = 2132143243;
    /**
     * Holds the matches from the last multi-result text search; the index clicked in the result
     * dialog is read from this list, so it must stay in the same order as searchResultItems.
     */
    ArrayList<GeoCellWeather> searchResultListGeoCellWeather;
    private CharSequence[] searchResultItems;

    StateListDrawable stateListDrawableForDeleteTextButton, stateListDrawableForSearchButton;

    AutoCompleteTextView autoCompleteTextView = null;

    /**
     * Static, so only the most recently shown dialog is referenced; dismissProgressDialog closes
     * that one and no earlier one.
     */
    static ProgressDialog progressDialog;
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up right after this call, so the content view must already be in
        // place by now.
        super.onCreate(savedInstanceState);

        LinearLayout linearLayoutActivitySearchMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivitySearchMainContainer);
        // Background by app variant: id 1 gets a drawable, id 2 plain black, and neon builds or id
        // 4 a helper-chosen resource; any other variant keeps the layout's own background.
        if (Constants.getApplicationWeatherClockId() == 1) {

            linearLayoutActivitySearchMainContainer.setBackgroundResource(R.drawable.main_background_0);


        } else if (Constants.getApplicationWeatherClockId() == 2) {
            linearLayoutActivitySearchMainContainer.setBackgroundColor(Color.BLACK);

        } else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
            linearLayoutActivitySearchMainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }
        setTitles();

        this.reportFirebaseEventScreen("screen_activity_search");

        initAutoCompleteTextView();

        // When my-location was saved before, the whole use-my-location row is hidden; otherwise
        // the row stays, but its add button is hidden until locationReceived has a place name to
        // show.
        if (HelperWeatherClockLibrary.isMyLocationSettedBefore(this)) {
            ((LinearLayout) findViewById(R.id.linearLayoutUseMyLocation)).setVisibility(View.GONE);
        } else
            ((ImageButton) findViewById(R.id.imageButtonAddMyLocationCity)).setVisibility(View.INVISIBLE);

        // Decides between the live-location row and the enable-location button; it runs again on
        // every received location.
        manageLocationButtons();


        // Icons for the clear and search buttons are built as state-list drawables from zipped
        // style assets.
        stateListDrawableForDeleteTextButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_icon_delete_city.zip", null, 25);
        stateListDrawableForSearchButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_icon_search.zip", null, 25);


        ImageButton buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);
        ImageView imageButtonClear = (ImageView) findViewById(R.id.imageButtonClear);
        imageButtonClear.setImageDrawable(stateListDrawableForDeleteTextButton);
        buttonSearch.setImageDrawable(stateListDrawableForSearchButton);


        // The city list fragment exists only in the Unity and id 9 layouts, so it is not looked up
        // for other variants.
        if (Constants.isApplicationUnityWeather() || Constants.getApplicationWeatherClockId() == 9)
            fragmentCityListZip = (FragmentCityListZip)
                    getSupportFragmentManager().findFragmentById(R.id.fragmentCityListZip);




    }

    @Override
    public void onDestroy() {
        // Puts the static glow color back to the sentinel, so the next instance reloads it instead
        // of reusing this one's value.
        integerPrimaryGlowColor = 2132143243;
        super.onDestroy();
    }

    /**
     * Renders the big header from the text stored in its view tag; both section titles then share
     * one style object, whose text setImageViewDigitalFontBitmap overwrites before each render.
     */
    private void setTitles() {
        ImageView textViewSettingsHeader = (ImageView) findViewById(R.id.textViewSettingsHeader);
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_header_big.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, getIntegerPrimaryGlowColor(this));
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) textViewSettingsHeader.getTag(), "B");

        Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(this, widgetStyle);
        textViewSettingsHeader.setImageBitmap(bitmap);


        ImageView textViewSearchLocation = (ImageView) findViewById(R.id.textViewSearchLocation);
        ImageView textViewCurrentLocation = (ImageView) findViewById(R.id.textViewCurrentLocation);

        WidgetStyle widgetStyleSettingsTitle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_titles.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleSettingsTitle, getIntegerPrimaryGlowColor(this));
        setImageViewDigitalFontBitmap(textViewSearchLocation, widgetStyleSettingsTitle, generateBitmap);
        setImageViewDigitalFontBitmap(textViewCurrentLocation, widgetStyleSettingsTitle, generateBitmap);


    }

    /**
     * Sets the style's text from the view's tag and renders it at once, because the shared style
     * is changed again for the next view.
     */
    private void setImageViewDigitalFontBitmap(ImageView imageview, WidgetStyle widgetStyleMain, GenerateBitmap generateBitmap) {
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleMain, (String) imageview.getTag());
        imageview.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyleMain));
    }


    @Override
    public void onResume() {
        Log.d(Constants.LOG_TAG, "ActivitySearch onResume");

        // Recreates the helper in case the field was cleared while the activity was paused.
        if (helperWeatherClockLibrary == null)
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        if (Constants.isApplicationOnePage()) {
            this.registerReceivers();
        }
        // Focuses the search field, asks for the keyboard and sets the window's soft input state
        // to visible, so the keyboard is up as soon as the screen resumes.
        autoCompleteTextView.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Starts a new background weather refresh on every resume, before super.onResume runs.
        AsyncTaskRefreshWeathersIfNecessary asyncTaskRefreshWeather = new AsyncTaskRefreshWeathersIfNecessary(this);
        asyncTaskRefreshWeather.execute(0);


        super.onResume();
    }

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStart");
        super.onStart();

        // Only one-page builds create the receiver, which matches the one-page check around
        // registration in onResume and onPause.
        if (Constants.isApplicationOnePage()) {
            broadcastReceiverRefresh = new BroadcastReceiverRefresh();
        }


    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStop");
        super.onStop();


    }

    /**
     * Fonts come from the shared TypefaceFactory instance, loaded by asset path.
     */
    private Typeface getTypeFace(Context ctx, String fileName) {
        return TypefaceFactory.getInstance().getFont(ctx, fileName);
    }

    private void initAutoCompleteTextView() {

        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);


        // Arial is used for variants 1 and 4 and for Unity; the rest use the digital font. Both
        // are loaded from the assets fonts folder.
        String nameOfFont = ((Constants.getApplicationWeatherClockId() == 4) || (Constants.getApplicationWeatherClockId() == 1) || (Constants.isApplicationUnityWeather())) ? "ARIAL.TTF" : "wwDigital.ttf";
        Typeface tf = getTypeFace(getApplicationContext(), "fonts/" + nameOfFont);
        autoCompleteTextView.setTypeface(tf);
        autoCompleteTextView.setTextColor(Color.WHITE);
        autoCompleteTextView.setHintTextColor(Color.WHITE);


        // The black edit-text drawable is the default; variants 1, 4 and Unity then replace it
        // with a solid theme color, while the others keep it and get a cyan glow shadow.
        autoCompleteTextView.setBackgroundResource(R.drawable.edittext_background_black);

        if (Constants.getApplicationWeatherClockId() == 1) {
            autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerSecondaryMainColor(this));
        } else if (Constants.getApplicationWeatherClockId() == 4 || Constants.getApplicationWeatherClockId() == 1 || Constants.isApplicationUnityWeather()) {
            autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerPrimaryMainColor(this));
        } else
            autoCompleteTextView.setShadowLayer(10, 0, 0, 0xff00b6f1);

        // Suggestions are rendered in the primary glow color.
        AdapterAutoCompleteWWO adapterAutoCompleteWWO = new AdapterAutoCompleteWWO(this, R.layout.list_item_autocomplete, getIntegerPrimaryGlowColor(this));
        autoCompleteTextView.setAdapter(adapterAutoCompleteWWO);


        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            // Checks the network before each edit. When it is offline, an alert is shown and
            // focusability is switched off and back on, which takes focus away from the field but
            // lets it be tapped again.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                if (!helperWeatherClockLibrary.isNetworkAvailable(ActivitySearch.this)) {
                    Crouton.makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT,
                            R.id.linearLayoutForCrouton).show();
                    autoCompleteTextView.setFocusableInTouchMode(false);
                    autoCompleteTextView.setFocusable(false);
                    autoCompleteTextView.setFocusableInTouchMode(true);
                    autoCompleteTextView.setFocusable(true);

                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });

        // A tapped suggestion is saved at once, with no separate geocoder search.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onClickIxvaDexBackEnd(adapterView, view, position, id);

            }


        });


        ImageButton buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the suggestion dropdown first so it does not cover the search result
                // dialog.
                autoCompleteTextView.dismissDropDown();
                String locationName;

                if (!helperWeatherClockLibrary.isNetworkAvailable(ActivitySearch.this)) {
                    Crouton.makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT,
                            R.id.linearLayoutForCrouton).show();
                } else {
                    locationName = autoCompleteTextView.getText().toString();
                    if (locationName == null)
                        return;
                    // An empty query does nothing, and with no network only the alert is shown.
                    if (locationName.length() < 1) {
                        return;
                    }
                    connectAndFetchListByText(locationName);

                }


            }
        });

        final ImageButton imageButtonClear = (ImageButton) findViewById(R.id.imageButtonClear);
        // A second watcher shows the clear button only while the field holds text; its click
        // listener is attached again on every change.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    imageButtonClear.setVisibility(View.INVISIBLE);
                else
                    imageButtonClear.setVisibility(View.VISIBLE);

                imageButtonClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoCompleteTextView.setText("");
                        imageButtonClear.setVisibility(View.INVISIBLE);
                    }
                });


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * The adapter item must be a GeoCoderPoint. Saving clears the field first, and the chosen name
     * is written back into it afterwards, because setTextToAutoCompleteTextView runs after the
     * save.
     */
    public void onClickIxvaDexBackEnd(AdapterView<?> adapterView, View view,
                                         int position, long id) {
        GeoCoderPoint placesAutoCompleteResult = (GeoCoderPoint) adapterView.getItemAtPosition(position);

        Log.d(Constants.LOG_TAG, "placesAutoCompleteResult " + placesAutoCompleteResult);

        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(placesAutoCompleteResult);

        saveGeoCellWeatherAndFetchWeather(geoCellWeather);
        setTextToAutoCompleteTextView(placesAutoCompleteResult.getLocationName());

    }


    /**
     * A null or empty result only dismisses the progress dialog. A single match is saved directly
     * with use-my-location off. Several matches open a dialog that cannot be cancelled, where the
     * user picks one.
     */
    public void connectAndFetchListByText(String textToSearch) {
        (new GeoCoderIxvaDex(this, textToSearch))
                .setOnResultReceivedListener(new GeoCoderIxvaDex.OnResultReceivedListener() {

                    @Override
                    public void onResultReceived(ArrayList<GeoCoderPoint> geoCoderPointsResult) {
                        if (geoCoderPointsResult != null && geoCoderPointsResult.size() != 0) {
                            if (geoCoderPointsResult.size() == 1) {
                                GeoCoderPoint geoCoderPoint = geoCoderPointsResult.get(0);
                                Log.d(Constants.LOG_TAG, "MainFragment searchGeo geoCellWeather");
                                GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(geoCoderPoint);
                                geoCellWeather.setUseMyLocationEnabled(false);
                                saveGeoCellWeatherAndFetchWeather(geoCellWeather);
                            } else {
                                searchResultListGeoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherArrayListFromGeoCoderPointArray(geoCoderPointsResult);

                                showProgressDialog(ActivitySearch.this);
                                searchResultItems = createSearchResultItems(searchResultListGeoCellWeather);
                                // The dialog is not built once the activity is finishing, and a
                                // BadTokenException from a dead window is caught and printed.
                                if (isFinishing()) return;
                                try {
                                    AlertDialog dialog = new AlertDialog
                                            .Builder(ActivitySearch.this).setCancelable(false)
                                            .setTitle("Search Results").setItems(searchResultItems, mySEARCH_RESULTSOnClickListener).create();
                                    dialog.show();
                                } catch (WindowManager.BadTokenException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            dismissProgressDialog();
                        }
                    }
                });
    }


    /**
     * A null list gives the single entry "No Result", and an empty list gives a zero-length array.
     * For three results, the items are those three addresses in order; if an exception stops the
     * loop, the remaining slots stay null.
     */
    public CharSequence[] createSearchResultItems(List<GeoCellWeather> searchResults) {
        CharSequence items[] = new CharSequence[1];
        items[0] = "No Result";
        if (searchResults == null)
            return items;

        items = new CharSequence[searchResults.size()];
        try {
            for (int i = 0; i < searchResults.size(); i++) {
                items[i] = searchResults.get(i).getAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }


    /**
     * From API 17 on, setText with false fills the field without filtering suggestions. On older
     * versions the threshold is raised to 1000 so the filled text opens no dropdown, and the first
     * touch sets it back to 3 and removes itself, returning false so the touch is still handled as
     * usual.
     */
    private void setTextToAutoCompleteTextView(String locationName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            autoCompleteTextView.setText(locationName, false);
        else {
            // Keep the dropdown from opening for the programmatic text until the next touch
            autoCompleteTextView.setThreshold(1000);
            autoCompleteTextView.setText(locationName);
            autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    autoCompleteTextView.setThreshold(3);
                    autoCompleteTextView.setOnTouchListener(null);
                    return false;
                }
            });
        }
    }

    /**
     * Safe to call before initAutoCompleteTextView, because it returns when the field is still
     * null.
     */
    private void clearFocusAndClearSearchHint() {
        if (autoCompleteTextView == null)
            return;


        autoCompleteTextView.setText("");
        autoCompleteTextView.clearFocus();


    }


    /**
     * The clicked index picks the matching GeoCellWeather; failures while closing dialogs are
     * ignored so the selection still goes through. The keyboard is hidden and the entry is saved
     * with use-my-location off.
     */
    DialogInterface.OnClickListener mySEARCH_RESULTSOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
            try {
                dismissProgressDialog();
                removeDialog(6);

            } catch (Exception e) {
            }

            hideKeyboard(ActivitySearch.this);
            GeoCellWeather geoCellWeather = searchResultListGeoCellWeather.get(item);
            Log.d(Constants.LOG_TAG, "MainFragment mySEARCH_RESULTSOnClickListener saveGeoPoint");

            geoCellWeather.setUseMyLocationEnabled(false);
            saveGeoCellWeatherAndFetchWeather(geoCellWeather);

        }
    };

    /**
     * Does nothing for a null or finishing activity. Otherwise it shows a dialog with no title,
     * the loading string and an indeterminate spinner, and catches a BadTokenException if the
     * window is gone.
     */
    public static void showProgressDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        try {
            progressDialog = ProgressDialog.show(activity, "",
                    activity.getString(R.string.loading_progress_dialog), true);

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing when no dialog was ever shown, and ignores any exception from dismiss.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog == null) {

                return;
            }
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {

        // Matches the registration in onResume, so the receiver is active only while the screen is
        // in the foreground.
        if (Constants.isApplicationOnePage()) {
            unregisterReceivers();
        }

        super.onPause();
    }


    /**
     * The live-location row appears only when both the location permission and the system location
     * service are on. Otherwise a themed button is shown: if the service is off, a tap opens the
     * system location settings; if only the permission is missing, it asks for the permission.
     */
    public void manageLocationButtons() {
        LinearLayout linearLayoutLocationEnabledContainer = (LinearLayout) findViewById(R.id.linearLayoutLocationEnabledContainer);
        StyleTextImageButton styleTextImageButtonLocationDisabled = (StyleTextImageButton) findViewById(R.id.styleTextImageButtonLocationDisabled);

        if (this.isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(this)) {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity isLocationEnabled enabled");
            linearLayoutLocationEnabledContainer.setVisibility(View.VISIBLE);
            styleTextImageButtonLocationDisabled.setVisibility(View.GONE);
            return;
        }

        linearLayoutLocationEnabledContainer.setVisibility(View.GONE);
        styleTextImageButtonLocationDisabled.setVisibility(View.VISIBLE);
        // Id 4 and Unity color the button with the main primary and secondary colors; the other
        // variants use the glow color.
        if (Constants.getApplicationWeatherClockId() == 4 || Constants.isApplicationUnityWeather())
            styleTextImageButtonLocationDisabled.setIntegerPrimaryMainAndSecondaryColor(ApplicationMain.getIntegerPrimaryMainColor(this), ApplicationMain.getIntegerSecondaryMainColor(this));
        else
            styleTextImageButtonLocationDisabled.setIntegerPrimaryGlowColor(getIntegerPrimaryGlowColor(this));

        styleTextImageButtonLocationDisabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HelperWeatherLibrary.isLocationEnabled(ActivitySearch.this)) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    return;
                }
                manageLocationPermission();
            }
        });


    }


    @Override
    public void locationReceived(final Location location) {
        manageLocationButtons();
        if (location == null) {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity locationReceived location is null");

            return;
        }
        // A reverse geocode with an empty query turns the location into a name. When the name
        // arrives, it is shown, the fetching row is hidden and the add button appears.
        Log.d(Constants.LOG_TAG, "MainFragmentActivity locationReceived saveGeoPoint");
        (new GeoCoderIxvaDex(this, ""))
                .setOnResultReceivedListenerLocationName(new GeoCoderIxvaDex.OnResultReceivedListenerLocationName() {

                    @Override
                    public void onResultReceived(final String locationName) {
                        LinearLayout linearLayoutFetchingWeather = (LinearLayout) findViewById(R.id.linearLayoutFetchingWeather);
                        StyleTextImageView textViewCityName = (StyleTextImageView) findViewById(R.id.textViewCityName);
                        textViewCityName.setText(locationName);
                        linearLayoutFetchingWeather.setVisibility(View.GONE);
                        ImageButton imageButtonAddMyLocationCity = (ImageButton) findViewById(R.id.imageButtonAddMyLocationCity);
                        imageButtonAddMyLocationCity.setVisibility(View.VISIBLE);
                        imageButtonAddMyLocationCity.setImageDrawable(HelperWeatherClockLibrary
                                .getStateListDrawablesForButton(ActivitySearch.this, "widget_button_next_configure.zip", null, 25));
                        imageButtonAddMyLocationCity.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // One geocell is computed from the location's coordinates and used
                                // for both geocell fields; the fixed id "mylocation" and the
                                // use-my-location flag mark this entry as the device location.
                                String geoCell = GeocellGenerator.compute(location.getLatitude(), location.getLongitude());

                                GeoCellWeather geoCellWeather = new GeoCellWeather();
                                geoCellWeather.setLatitude(location.getLatitude());
                                geoCellWeather.setLongitude(location.getLongitude());
                                geoCellWeather.setLocationName(locationName);
                                geoCellWeather.setUseMyLocationEnabled(true);
                                geoCellWeather.setGeoCell(geoCell);
                                geoCellWeather.setGeoCellForLocationName(geoCell);
                                geoCellWeather.setGeoCellId("mylocation");
                                saveGeoCellWeatherAndFetchWeather(geoCellWeather);
                            }
                        });


                    }


                }, location);


    }

    /**
     * Clears the search field first. It then returns without fetching if the location was already
     * saved, if it is null, or if both coordinates are exactly 0.0, so an unset point such as 0.0,
     * 0.0 is never fetched.
     */
    public void saveGeoCellWeatherAndFetchWeather(final GeoCellWeather geoCellWeather) {
        clearFocusAndClearSearchHint();
        if (HelperWeatherClockLibrary.isLocationSettedBefore(this, geoCellWeather)) {
            return;
        }
        if (geoCellWeather == null) {
            return;
        }

        if (geoCellWeather.getLatitude() == 0.0 && geoCellWeather.getLongitude() == 0.0) {
            return;
        }
        Constants.setUseMetricEnabled(this, Constants.isUseMetricEnabled(this));

        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

        // Reserves a new widget id and links it both ways: onto the GeoCellWeather, and from the
        // id to its geocell id.
        int appWidgetId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(this);

        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, appWidgetId);
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(ActivitySearch.this, appWidgetId, geoCellWeather.getGeoCellId());


        taskFinishedListener = new TaskFinishedListener() {

            @Override
            public void taskFinished(GeoCellWeather geoCellWeatherResult) {
                if (geoCellWeatherResult != null)
                    new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(ActivitySearch.this, geoCellWeatherResult);
                HelperWeatherClockLibrary.setSelectedWeatherId(ActivitySearch.this,
                        HelperWeatherClockLibrary.getLastGeoCellWeatherId(ActivitySearch.this));
                clearAndFinish();

            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
                dismissProgressDialog();
                Log.e(Constants.LOG_TAG,
                        "refreshUseMyLocationWeather taskFinishedListener "
                                + " taskFinishedWithError errorMessage=" + errorMessage);
                Toast.makeText(getApplicationContext(), "Error!",
                        Toast.LENGTH_SHORT).show();

            }


        };

        Log.d(Constants.LOG_TAG, "MainFragment saveGeoPoint FetchWeatherTask");
        // The progress dialog stays up until one of the two listener callbacks closes it.
        showProgressDialog(this);
        new FetchWeatherTask(getApplicationContext(), taskFinishedListener,
                geoCellWeather, Constants.getAppVersionCode(), false);

    }

    /**
     * The caller gets RESULT_OK with an empty "result" extra, so the returned data carries no
     * payload beyond the success code.
     */
    public void clearAndFinish() {
        dismissProgressDialog();
        clearFocusAndClearSearchHint();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        ActivitySearch.this.setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Needs a focused view, because its window token is what the keyboard is hidden from; with no
     * focused view it does nothing.
     */
    private void hideKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Loads the color once, the first time the sentinel is seen, and keeps it in the static field
     * until onDestroy resets it.
     */
    public static int getIntegerPrimaryGlowColor(Context ctx) {
        if (integerPrimaryGlowColor == 2132143243) {
            integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(ctx);
        }

        return integerPrimaryGlowColor;

    }

    /**
     * The flag stops a second registration when onResume runs twice without an onPause in between.
     */
    public void registerReceivers() {
        if (!isRegisteredBroadcastReceiverRefresh) {
            registerReceiver(broadcastReceiverRefresh, new IntentFilter(Constants.getACTION_REFRESH(this)));
            isRegisteredBroadcastReceiverRefresh = true;
        }
    }

    /**
     * Exceptions while unregistering are printed and not rethrown, so onPause always reaches
     * super.onPause.
     */
    public void unregisterReceivers() {

        try {
            if (isRegisteredBroadcastReceiverRefresh) {
                unregisterReceiver(broadcastReceiverRefresh);
                isRegisteredBroadcastReceiverRefresh = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Ignores a null intent. Otherwise it refreshes the city list whether or not the refresh
     * failed; the error flag is only logged.
     */
    public class BroadcastReceiverRefresh extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive ActivitySearch");
            if (intent == null) return;
            FragmentCityListZip.refreshFragmentCityList(ActivitySearch.this, fragmentCityListZip);

            boolean isFinishedWithError = intent.getBooleanExtra("isFinishedWithError", false);
            if (isFinishedWithError) {
                Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive isFinishedWithError");

            }

        }

    }


}
