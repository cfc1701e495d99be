/*
 * Shows the saved cities as a list, where each row is a pre-rendered bitmap of that city's weather
 * drawn from a zip-based widget style. The constructor starts a background task that renders two
 * bitmaps per city, one normal and one selected. It stores them in the caller's LruCache under
 * "<index>" and "<index>selected" and publishes progress after each city, which triggers
 * notifyDataSetChanged. getView then reads the cache and shows the fragment's loading bitmap until
 * a row's bitmap exists. getView also toggles a fetching indicator and a my-location icon and
 * sends delete clicks to the listener. isFromWidget picks which selection flag decides whether the
 * selected bitmap is shown.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

public class AdapterCityListZip extends ArrayAdapter<GeoCellWeather> {
    private final Activity activity;
    /**
     * This is the same list passed to super, so getView and getCount read the adapter's backing
     * list directly.
     */
    private ArrayList<GeoCellWeather> arrayListGeoCellWeather;
    private OnItemDeletedListener onItemDeletedListener;
    /**
     * When true, the widget selection flag is used and the fetching indicator is always hidden.
     */
    private boolean isFromWidget;
    /**
     * The cache is keyed by list position, not by city, so after the list changes a key can hold
     * another city's image until it is rendered again.
     */
    LruCache<String, Bitmap> mLruCache;

    private int integerPrimaryGlowColor;

    /**
     * Supplies shared images for every row: the delete button state list, the location icon and
     * the loading placeholder.
     */
    FragmentCityListZip fragmentCityListZip;


    public AdapterCityListZip(Activity activity, FragmentCityListZip fragmentCityListZip, int
            textViewResourceId, ArrayList<GeoCellWeather> arrayListGeoCellWeather, LruCache<String, Bitmap> mLruCache, OnItemDeletedListener onItemDeletedListener, boolean isFromWidget) {
        super(activity, textViewResourceId, arrayListGeoCellWeather);

        this.activity = activity;
        this.fragmentCityListZip = fragmentCityListZip;
        this.arrayListGeoCellWeather = arrayListGeoCellWeather;
        this.onItemDeletedListener = onItemDeletedListener;
        this.isFromWidget = isFromWidget;
        this.mLruCache = mLruCache;

        integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);

        int colorPrimaryFont = ApplicationMain.getIntegerPrimaryMainColor(activity);
        int intColorPrimary = ApplicationMain.getIntegerSecondaryMainColor(activity);
        int intColorDarkPrimary = ApplicationMain.getIntegerPrimaryStrokeColor(activity);

        // Rendering starts as soon as the adapter is built and runs on the thread pool, alongside
        // other AsyncTasks rather than after them.
        new ListLoadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(Constants.LOG_TAG, "AdapterCityList getView START");

        ViewHolder holder;
        // The item is read before any null check; getCount bounds position to the list size.
        GeoCellWeather geoCellWeather = arrayListGeoCellWeather.get(position);

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_view_city_element_zip, parent, false);
            holder = new ViewHolder();

            holder.imageViewForZip = ((ImageView) convertView.findViewById(R.id.imageViewForZip));
            holder.imageViewDeleteCurrentCity = ((ImageView) convertView.findViewById(R.id.imageViewDeleteCurrentCity));

            holder.linearLayoutFetchingWeather = ((LinearLayout) convertView.findViewById(R.id.linearLayoutFetchingWeather));

            holder.imageViewUseMyLocationIcon = ((ImageView) convertView.findViewById(R.id.imageViewUseMyLocationIcon));

            // The delete and location images are the same for every row, so they are set once per
            // inflated row and not on every bind.
            holder.imageViewDeleteCurrentCity.setImageDrawable(fragmentCityListZip.stateListDrawableForDeleteCity);

            holder.imageViewUseMyLocationIcon.setImageBitmap(fragmentCityListZip.bitmapPagePointLocationSelected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(geoCellWeather == null) return convertView;

        // The indicator appears only outside widget setup and only with network access; offline, a
        // fetching city shows no indicator.
        if (geoCellWeather.isFetching() && isFromWidget == false) {
            HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
            if(helperWeatherLibrary.isNetworkAvailable(activity)) {
                holder.linearLayoutFetchingWeather.setVisibility(View.VISIBLE);
            }else{
                holder.linearLayoutFetchingWeather.setVisibility(View.GONE);
            }
        }else{
            holder.linearLayoutFetchingWeather.setVisibility(View.GONE);
        }

        if(geoCellWeather.isUseMyLocationEnabled()){
            holder.imageViewUseMyLocationIcon.setVisibility(View.VISIBLE);
        }else{
            holder.imageViewUseMyLocationIcon.setVisibility(View.GONE);
        }

        // The listener is set on every bind because a recycled row can now stand for another
        // position.
        holder.imageViewDeleteCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position p is sent as -(p+1), so position 0 becomes -1 and position 4 becomes
                // -5; the value is never zero or positive, and the listener has to reverse this.
                onItemDeletedListener.onItemDeleted(getContext(), ((position + 1) * -1));
            }
        });

        boolean geoCellSelected = false;

        if (isFromWidget) {
            if (geoCellWeather.isSelectedWeatherForWidget()) {
                geoCellSelected = true;
            }
        } else {
            if(geoCellWeather.isSelectedWeather()) {
                geoCellSelected = true;
            }
        }

        if (geoCellSelected == true) {

            // For position 3 the key is "3selected"; if it has not been rendered yet or the LRU
            // has evicted it, the loading placeholder shows until the task publishes.
            Bitmap bitmap = getBitmapFromMemCache(position + "selected");

            if (bitmap != null) {
                holder.imageViewForZip.setImageBitmap(bitmap);
            } else {
                holder.imageViewForZip.setImageBitmap(fragmentCityListZip.bitmapLoading);
            }
        } else {
            Bitmap bitmap = getBitmapFromMemCache("" + position);

            if (bitmap != null) {
                holder.imageViewForZip.setImageBitmap(bitmap);
            } else {
                holder.imageViewForZip.setImageBitmap(fragmentCityListZip.bitmapLoading);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return arrayListGeoCellWeather.size();
    }

    private class ViewHolder {
        ImageView imageViewForZip;
        ImageView imageViewDeleteCurrentCity;

        LinearLayout linearLayoutFetchingWeather;
        ImageView imageViewUseMyLocationIcon;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {


        mLruCache.put(key, bitmap);


    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mLruCache.get(key);
    }

    /**
     * The Integer parameters are not read, progress carries a bitmap only to trigger a refresh,
     * and the result is always null.
     */
    class ListLoadAsyncTask extends AsyncTask<Integer, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(Integer... param) {
            Bitmap bitmap = null;
            GenerateBitmap generateBitmap = new GenerateBitmap();

            // The unit setting is read once per pass, so all rows rendered in one pass use the
            // same unit.
            boolean isTempUnitMetric = Constants.isUseMetricEnabled(activity);

            // The list is read from the background thread while getView reads it on the UI thread.
            for (int index = 0; index < arrayListGeoCellWeather.size(); index++) {
                Bitmap bitmapListItem = getBitmapFromMemCache("" + index);
                Bitmap bitmapListItemSelected = getBitmapFromMemCache(index + "selected");

                GeoCellWeather geoCellWeather = arrayListGeoCellWeather.get(index);

                // A city without current conditions or daily data gets no bitmaps, so its row
                // keeps the loading image.
                if(geoCellWeather == null) continue;

                if(geoCellWeather.getCurrent() == null) continue;

                if(geoCellWeather.getDays() == null) continue;

                // Rendering runs when either cached bitmap is missing. When both exist, the city
                // is re-rendered only if its refresh flag is set, and that flag is cleared in
                // memory and in stored data so the next pass uses the cache.
                if (bitmapListItem == null || bitmapListItemSelected == null) {
                } else {
                    if (geoCellWeather.isRefreshNeededCityList()) {
                        geoCellWeather.setRefreshNeededCityList(false);
                        HelperWeatherClockLibrary.setRefreshNeededCityListFlagToGeoCellWeather(activity, geoCellWeather, false);
                        // do image refresh
                    } else {
                        // onProgressUpdate ignores the bitmap; publishing only makes the list
                        // redraw from the cache.
                        publishProgress(bitmapListItem);
                        continue;
                    }
                }


                // The unselected style is always loaded from the "main" asset folder; the branches
                // below only recolour it and choose the selected style.
                WidgetStyle widgetStyleImageButtonUnSelected = generateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                        "widget_row_city_list.zip");
                widgetStyleImageButtonUnSelected.setZipAssetFolderName("main");

                // App ids 4, 1 and 2 recolour the font, the Unity weather app drops the glow and
                // applies opacity, and every other app varies the glow size.
                if (Constants.getApplicationWeatherClockId() == 4
                        || Constants.getApplicationWeatherClockId() == 1
                        || Constants.getApplicationWeatherClockId() == 2) {

                    int colorPrimaryFont = ApplicationMain.getIntegerPrimaryMainColor(activity);
                    if(Constants.getApplicationWeatherClockId() == 2){
                        // For id 2, the unselected font is a fixed colour with alpha 150 of 255,
                        // while the selected font below uses the main colour at full opacity.
                        colorPrimaryFont = ColorUtils.setAlphaComponent(-16743216, 150);
                        HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyleImageButtonUnSelected, -21423, ApplicationMain.getIntegerPrimaryMainColor());
                    }

                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleImageButtonUnSelected, -16743216, colorPrimaryFont);

                    bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleImageButtonUnSelected, isTempUnitMetric,
                            geoCellWeather);

                    WidgetStyle widgetStyleImageButtonSelected = null;
                    // For id 2, the selected bitmap is built from the same unselected zip and
                    // differs only in font colour; ids 1 and 4 load the separate selected zip.
                    if(Constants.getApplicationWeatherClockId() == 2) {
                        colorPrimaryFont = ApplicationMain.getIntegerPrimaryMainColor(activity);

                        widgetStyleImageButtonSelected = generateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                                "widget_row_city_list.zip");
                        widgetStyleImageButtonSelected.setZipAssetFolderName("main");

                        HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyleImageButtonSelected, -21423, ApplicationMain.getIntegerPrimaryMainColor());
                        HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleImageButtonSelected, -16743216, colorPrimaryFont);

                    }else{
                        widgetStyleImageButtonSelected = generateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                                "widget_row_city_list_selected.zip");
                        widgetStyleImageButtonSelected.setZipAssetFolderName("main");
                        HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleImageButtonSelected, -16743216, colorPrimaryFont);
                    }

                    bitmapListItemSelected = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleImageButtonSelected, isTempUnitMetric,
                            geoCellWeather);

                }else if (Constants.isApplicationUnityWeather()) {
                    // The main colour with the app's opacity as alpha is used for both the
                    // unselected and the selected bitmap.
                    int colorPrimaryFont = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity),
                            ApplicationMain.getIntegerOpacity());
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleImageButtonUnSelected, Color.TRANSPARENT);

                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleImageButtonUnSelected, -16743216, colorPrimaryFont);

                    bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleImageButtonUnSelected, isTempUnitMetric,
                            geoCellWeather);

                    WidgetStyle widgetStyleImageButtonSelected = generateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                            "widget_row_city_list_selected.zip");
                    widgetStyleImageButtonSelected.setZipAssetFolderName("main");

                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleImageButtonSelected, Color.TRANSPARENT);

                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleImageButtonSelected, -16743216, colorPrimaryFont);

                    bitmapListItemSelected = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleImageButtonSelected, isTempUnitMetric,
                            geoCellWeather);

                } else {
                    // The style object is changed in place, and the selected bitmap is rendered
                    // between the two glow-size changes, so its look depends on this order.
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleImageButtonUnSelected, integerPrimaryGlowColor);
                    HelperWidgetStyle.changeWidgetStyleFontGlowSizeByValue(activity, widgetStyleImageButtonUnSelected, 5);

                    bitmapListItemSelected = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleImageButtonUnSelected, isTempUnitMetric,
                            geoCellWeather);

                    HelperWidgetStyle.changeWidgetStyleFontGlowSizeByValue(activity, widgetStyleImageButtonUnSelected, -10);

                    bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleImageButtonUnSelected, isTempUnitMetric,
                            geoCellWeather);
                }


                // Index 2 is stored under "2" and "2selected", the same keys getView looks up for
                // position 2.
                addBitmapToMemoryCache("" + index, bitmap);
                addBitmapToMemoryCache(index + "selected", bitmapListItemSelected);
                // Publishing after each city makes rows fill in one by one instead of all at the
                // end.
                publishProgress(bitmap);
            }// end for loop

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

           Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onPostExecute()");
        }

        @Override
        protected void onProgressUpdate(Bitmap... progress) {
            super.onProgressUpdate(progress);

           Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onProgressUpdate()");



            // This runs on the UI thread and makes getView read the cache again for every visible
            // row.
            notifyDataSetChanged();
        }

    }

}
