/*
 * Feeds an autocomplete dropdown with places from the weather search service alone. Its filter
 * queries the service with the typed text on the filter's worker thread, and publishResults stores
 * a non-empty list into resultList on the UI thread. Rows show the location name above the country
 * name, read from resultList by getCount, getItem and getView.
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

/**
Adapter that auto completes locations from the weather search service
*/
public class AdapterAutoCompleteWWO extends ArrayAdapter<GeoCoderPoint> implements Filterable
{
	protected LayoutInflater mInflater;
	
    /**
     * The formatted result list.
     */
    protected ArrayList<GeoCoderPoint> resultList;
   

   
    /**
     * Rows use the list_item_autocomplete layout, and the base adapter writes into its text1
     * field.
     */
    public AdapterAutoCompleteWWO(Context context, int textViewResourceId)
    {
        super(context, R$layout.list_item_autocomplete, R$id.text1);
        mInflater = LayoutInflater.from(context);
        
    }
 
    @Override
    public int getCount() {
		// resultList stays null until the first non-empty result is published, so the count is 0
		// until then.
		if (resultList == null)
			return 0;
		return resultList.size();
	}

	@Override
	public GeoCoderPoint getItem(int position) {
		if (resultList == null)
			return null;
		else if (position >= resultList.size())
			return null;
		return resultList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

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

			// The base adapter fills text1 first; the name and country set below then replace its
			// text.
			convertView = super.getView(position, convertView, parent);
			final TextView titleView = (TextView) convertView
					.findViewById(R$id.text1);
			final TextView subtitleView = (TextView) convertView
					.findViewById(R$id.text2);
			GeoCoderPoint geoCoderPoint = resultList.get(position);
			if (geoCoderPoint != null) {
				titleView.setText(geoCoderPoint.getLocationName());
				subtitleView.setText(geoCoderPoint.getCountryName());// Country name
			}
		}

		return convertView;
	}

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                if (constraint != null)
                {
                	AutoCompleteWWO autoCompleteWWO=new AutoCompleteWWO();
                	ArrayList<GeoCoderPoint> wwoList= autoCompleteWWO.autocomplete(constraint.toString());
                	// The lookup returns null when it fails
                	if (wwoList != null)
                	{
                		// Only a non-null lookup sets values and count; otherwise the results keep
                		// a count of 0.
                		filterResults.values = wwoList;
                		filterResults.count = wwoList.size();
                	}
                }
                return filterResults;
            }
 
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results)
            {
                // With a count of 0, from a failed lookup, no match or a null constraint, the
                // previous resultList is kept and the views are only invalidated.
                if (results != null && results.count > 0)
                {
                	// resultList changes only here, so it holds the last search that found at
                	// least one place.
                	resultList = (ArrayList<GeoCoderPoint>) results.values;
                	AdapterAutoCompleteWWO.this.notifyDataSetChanged();
                }
                else
                	AdapterAutoCompleteWWO.this.notifyDataSetInvalidated();
            }
            };
       
 
    }
    class ViewHolder {

	}
    
   
}
