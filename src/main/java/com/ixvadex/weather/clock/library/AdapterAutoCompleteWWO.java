/*
 * Builds the rows of the place autocomplete dropdown on top of the geocoder library adapter. Each
 * row inflates this app's layout with two styled text views, tinted with the glow colour given to
 * the constructor. The rows are filled with the location name and address from the parent class's
 * resultList.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weather.neon.R;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;

public class AdapterAutoCompleteWWO extends com.ixvadex.geocoderlibrary.AdapterAutoCompleteWWO {

    /**
     * The glow colour is applied only when a row is first inflated; recycled rows keep the colour
     * they already have.
     */
    int integerPrimaryGlowColor;

    public AdapterAutoCompleteWWO(Context context, int resource, int integerPrimaryGlowColor) {
        super(context, resource);

        this.integerPrimaryGlowColor = integerPrimaryGlowColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: findViewById runs only on first inflation, and recycled rows get
        // their views back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_autocomplete, null);
            holder = new ViewHolder();
            holder.styleText1 = ((StyleTextImageView) convertView.findViewById(R.id.text1));
            holder.styleText2 = ((StyleTextImageView) convertView.findViewById(R.id.text2));

            holder.styleText1.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
            holder.styleText2.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ArrayList<GeoCoderPoint> resultList = this.resultList;

        // If the list is null, or position 3 is requested from a 2-item list, the row is returned
        // unchanged and keeps any text from its earlier use.
        if(resultList == null) return convertView;

        if(resultList.size() <= position) return convertView;

        GeoCoderPoint geoCoderPoint = this.resultList.get(position);

        // A null entry likewise leaves the row's previous text in place.
        if (geoCoderPoint != null) {
            holder.styleText1.setText(geoCoderPoint.getLocationName());
            holder.styleText2.setText(geoCoderPoint.getAddress());
        }
        return convertView;
    }


       class ViewHolder {
        StyleTextImageView styleText1;
        StyleTextImageView styleText2;
    }
}
