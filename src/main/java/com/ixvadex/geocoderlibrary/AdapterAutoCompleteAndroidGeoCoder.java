/*
 * Feeds an autocomplete dropdown with places found by two lookups. getFilter's worker step queries
 * the Android geocoder and then the weather search service for the typed text and concatenates
 * both result lists. publishResults then swaps the merged list into resultList on the UI thread.
 * getCount, getItem and getView all read resultList, so the dropdown shows nothing until a first
 * filter pass has stored a list, and each row shows a point's location name above its address.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import java.util.ArrayList;

public class AdapterAutoCompleteAndroidGeoCoder extends ArrayAdapter<GeoCoderPoint> implements Filterable
{
    /**
     * Passed to the geocoder lookup on each filter pass, which needs a Context.
     */
    Context context;
	/**
     * The formatted result list.
     */
    protected ArrayList<GeoCoderPoint> resultList;
    protected LayoutInflater mInflater;
 
    /**
     * The row layout's text1 is the field the base adapter fills; getView then sets both texts.
     */
    protected AdapterAutoCompleteAndroidGeoCoder(Context context)
    {
        super(context, R$layout.list_item_autocomplete, R$id.text1);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
 
    /**
     * Returns the number of results received in the last autocomplete query.
     */
    @Override
    public int getCount() {
		// Before any filter result arrives resultList is null, so the list reports no rows rather
		// than failing.
		if (resultList == null)
			return 0;
		return resultList.size();
	}

	@Override
	public GeoCoderPoint getItem(int position) {
		// Positions past the end yield null, e.g. position 3 of a 3-item list.
		if (resultList == null)
			return null;
		else if (position >= resultList.size())
			return null;
		return resultList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row is inflated only when no recycled view is given; a recycled row keeps its
		// existing tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R$layout.list_item_autocomplete, null);
			holder = new ViewHolder();
			TextView textView1 = (TextView) convertView.findViewById(R$id.text1);
			TextView textView2 = (TextView) convertView.findViewById(R$id.text2);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView != null) {

			convertView = super.getView(position, convertView, parent);
			final TextView titleView = (TextView) convertView
					.findViewById(R$id.text1);
			final TextView subtitleView = (TextView) convertView
					.findViewById(R$id.text2);
			// A null entry leaves whatever texts the base adapter or a recycled row put there.
			GeoCoderPoint geoCoderPoint = resultList.get(position);
			if (geoCoderPoint != null) {
				titleView.setText(geoCoderPoint.getLocationName());
				subtitleView.setText(geoCoderPoint.getAddress());
			}
		}

		return convertView;
	}

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                // Filter runs this method off the UI thread, so the two blocking geocoder and
                // network lookups happen here.
                if (constraint != null)
                {
                	
                	final AutoCompleteAndroidGeoCoder autoCompleteAndroidGeoCoder=new AutoCompleteAndroidGeoCoder();
                	ArrayList<GeoCoderPoint> geoCoderList=autoCompleteAndroidGeoCoder.autocomplete(context, constraint.toString());
                	
                	AutoCompleteWWO autoCompleteWWO=new AutoCompleteWWO();
                	ArrayList<GeoCoderPoint> wwoList=autoCompleteWWO.autocomplete(constraint.toString());
                	// The merged list is built on the filter's worker thread; publishResults makes
                	// it resultList on the UI thread.
                	ArrayList<GeoCoderPoint> mergedList=new ArrayList<GeoCoderPoint>();
                	// Either lookup returns null when it fails
                	if (geoCoderList != null)
                		mergedList.addAll(geoCoderList);
                	if (wwoList != null)
                		mergedList.addAll(wwoList);

                    // Android geocoder hits come first, then weather service hits, e.g. 2 plus 3
                    // results give a 5-item list with any duplicates kept.
                    filterResults.values = mergedList;
                    filterResults.count = mergedList.size();
                }
                // A null constraint leaves the count at 0, values unset and resultList unchanged.
                return filterResults;
            }
 
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results)
            {
                // An empty merged list still replaces resultList, so old rows are cleared, and its
                // zero count sends the invalidated notification.
                if (results != null && results.values != null)
                	resultList = (ArrayList<GeoCoderPoint>) results.values;
                if (results != null && results.count > 0)
                	AdapterAutoCompleteAndroidGeoCoder.this.notifyDataSetChanged();
                else
                	AdapterAutoCompleteAndroidGeoCoder.this.notifyDataSetInvalidated();
            }
            };
       
 
    }
    class ViewHolder {

	}

    

}
