package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ixvadex.weather.neon.R;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

/**
 * Same data and filtering as the base adapter. Only the row layout and the styled text views
 * differ.
 */
public class PlacesAutoCompleteAdapterNoCacheServer
        extends
        com.ixvadex.geocoderlibrary.PlacesAutoCompleteAdapterNoCacheServer {
    Context context;
    int style;

    public PlacesAutoCompleteAdapterNoCacheServer(Context context,
                                                  GeoDataClient geoDataClient, LatLngBounds bounds,
                                                  AutocompleteFilter filter, int style) {
        super(context, geoDataClient, bounds, filter);
        this.style=style;
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StyleViewHolder holder;

        if (convertView == null)
        {
            // Inflates its own layout, not the one the base class passes to ArrayAdapter.
            convertView = inflater
                    .inflate(R.layout.list_item_autocomplete_google_backend, null);

            // Adopt the reusing way, you can hold lots of views
            holder = new StyleViewHolder();
            holder.title=(StyleTextImageView)convertView
                    .findViewById(R.id.styleTextImageView1);
            holder.subtitle=(StyleTextImageView)convertView
                    .findViewById(R.id.styleTextImageView2);

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.imageViewLogo);

            // The style is fixed for each adapter, so setting it once at inflation also holds for
            // every recycled row.
            holder.title.setIntegerPrimaryGlowColor(style);
            holder.subtitle.setIntegerPrimaryGlowColor(style);

            convertView.setTag(holder);//bind the data efficiently with the holder.

        }
        else
        {
            // The tag is set only when this method inflates a row, so each recycled view holds a
            // StyleViewHolder.
            holder = (StyleViewHolder) convertView.getTag(); // the getTag returns the viewHolder object set as a tag to the view
        }

        if (position < predictions.size()) {
            //there is valid content
            holder.icon.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.subtitle.setVisibility(View.VISIBLE);

            // Get a PlaceAutocomplete object that represents our result
            AutocompletePrediction item = getPrediction(position);

            // getPrediction returns null when the index is out of range
            if (item != null) {
                // Always update the fields, as views are being reused.
                holder.title.setText(""+item.getPrimaryText(boldSpan));
                // Concatenating with an empty string yields a plain String, so the bold span is
                // not passed to setText.
                holder.subtitle.setText(""+item.getSecondaryText(boldSpan));

                holder.icon.setVisibility(View.GONE);

                holder.title.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                // Item does not exist in adapter
                return convertView;
            }
        } else {
            // Past the last prediction, the row shows only the logo.
            holder.icon.setVisibility(View.VISIBLE);

            holder.title.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
        }

        return convertView;
    }
    final class StyleViewHolder
    {
        StyleTextImageView title, subtitle;
        ImageView icon;

    }
}
