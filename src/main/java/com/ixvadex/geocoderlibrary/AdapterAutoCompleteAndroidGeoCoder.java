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
 * Suggestions merge device geocoder results with the weather search results, device results first.
 */
public class AdapterAutoCompleteAndroidGeoCoder extends ArrayAdapter<GeoCoderPoint> implements Filterable
{
    Context context;
	/**
     * The formatted result list.
     */
    protected ArrayList<GeoCoderPoint> resultList;
    protected LayoutInflater mInflater;
 
    /**
     * Passes a null context. The context and mInflater fields stay unset here, so they must be set
     * before filtering or getView runs.
     */
    protected AdapterAutoCompleteAndroidGeoCoder()
    {
        super(null, 0);
    }
 
    /**
     * Returns the number of results received in the last autocomplete query.
     */
    @Override
    public int getCount() {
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

			// convertView is always non-null at this point, because it was inflated above when
			// missing. text1 and text2 are filled after super.getView returns.
			convertView = super.getView(position, convertView, parent);
			final TextView view1 = (TextView) convertView
					.findViewById(R$id.text1);
			final TextView view2 = (TextView) convertView
					.findViewById(R$id.text2);
			// Reads resultList directly, so position must be below its size.
			GeoCoderPoint temp = resultList.get(position);
			if (temp != null) {
				view1.setText(temp.getLocationName());
				view2.setText(temp.getAddress());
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
                if (constraint != null)
                {
                	
                	final AutoCompleteAndroidGeoCoder autoCompleteAndroidGeoCoder=new AutoCompleteAndroidGeoCoder();
                	// Both lookups run synchronously, one after the other, so the filter waits for
                	// both to finish.
                	ArrayList<GeoCoderPoint> geoCoderList=autoCompleteAndroidGeoCoder.autocomplete(context, constraint.toString());
                	
                	AutoCompleteWWO autoCompleteWWO=new AutoCompleteWWO();
                	ArrayList<GeoCoderPoint> wwoList=autoCompleteWWO.autocomplete(constraint.toString());
                	// resultList is replaced on the filter's worker thread, before publishResults
                	// runs.
                	resultList=new ArrayList<GeoCoderPoint>();
                	// Either lookup returns null when it fails
                	if (geoCoderList != null)
                		resultList.addAll(geoCoderList);
                	if (wwoList != null)
                		resultList.addAll(wwoList);

                    // The count is 0 when both lookups fail or find nothing; publishResults then
                    // invalidates.
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                // A null constraint leaves the count at 0 and resultList unchanged.
                return filterResults;
            }
 
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results)
            {
                // Any result with a count above 0 refreshes the list. An empty or null result
                // invalidates it.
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
