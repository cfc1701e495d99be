package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API. Results are kept as
 * AutocompletePrediction objects.
 * <p>
 * Note that this adapter does not fetch place details (lat/lng, icon, name, etc) for the selected
 * place.
 */
public class PlacesAutoCompleteAdapterNoCacheServer extends ArrayAdapter implements Filterable {

    /**
     * Static, so one span object is shared by every adapter and every row.
     */
    public static final CharacterStyle boldSpan = new StyleSpan(Typeface.BOLD);
    private GeoDataClient geoDataClient;
    private AutocompleteFilter filter;
    private LatLngBounds bounds;
    /**
     * Null until a query succeeds, and set back to null when one fails. getCount and getPrediction
     * treat null as no results.
     */
    public ArrayList<AutocompletePrediction> predictions;
    public LayoutInflater inflater;

    /**
     * Constructor
     *
     * @param context Context
     * @param geoDataClient Client
     * @param bounds Boundaries
     * @param filter Results filter
     */
    public PlacesAutoCompleteAdapterNoCacheServer(Context context, GeoDataClient geoDataClient,
                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, R$layout.list_item_autocomplete, android.R.id.text1);
        this.geoDataClient = geoDataClient;
        this.bounds = bounds;
        this.filter = filter;
        // Created once and reused by getView here and in subclasses.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the number of results received in the last autocomplete query plus one trailing
     * row for the logo. Returns 0 if there are no results.
     */

    @Override
    public int getCount() {
        if (predictions == null) {
            return 0;
        }

        // One extra row for the logo. For example, 3 predictions give a count of 4, and position 3
        // is drawn as the logo row. An empty but non-null list still gives 1: the logo alone.
        return predictions.size() + 1;
    }

    /**
     * Returns an item from the last autocomplete query.
     */

    @Override
    public Object getItem(int position) {
        // Returns null for the logo row, whose position equals predictions.size().
        return getPrediction(position);
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */

    @Override
    public Filter getFilter() {
        // A new filter on each call. All of them write to the same predictions field.
        return new PredictionFilter(this);
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API and waits up to
     * 60 seconds for the answer.
     *
     * @param constraint Autocomplete query string
     * @return Frozen results from the autocomplete API, or null on failure.
     */
    private ArrayList<AutocompletePrediction> queryPredictions(CharSequence constraint) {
        // Called from performFiltering, which Filter runs on a worker thread, so blocking in
        // Tasks.await does not stall the UI. Tasks.await cannot be used on the main thread.
        Task task = this.geoDataClient.getAutocompletePredictions(constraint.toString(), this.bounds, this.filter);

        AutocompletePredictionBufferResponse results = null;
        try {
            // Interruption, a failed task and the 60 second timeout all return null, which empties
            // the list.
            results = (AutocompletePredictionBufferResponse) Tasks.await(task, 60L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (TimeoutException e) {
            e.printStackTrace();
            return null;
        }

        if (results == null)
            return null;

        if (task.isSuccessful()) {
            // Copy the predictions out of the buffer and release it.
            return DataBufferUtils.freezeAndClose(results);
        } else {
            String status = task.toString();
            Toast.makeText(getContext(), "Error contacting API: " + status,
                    Toast.LENGTH_SHORT).show();

            return null;
        }
    }

    /**
     * Returns the predicted place at the given index in the list.
     *
     * @param index Index of the item in the list.
     * @return AutocompletePrediction object of that index, or null if there is none.
     */
    public final AutocompletePrediction getPrediction(int index) {
        if (predictions == null)
            return null;
        else {
            // With an empty list, size() - 1 is -1, so every non-negative index returns null.
            if (index > predictions.size() - 1)
                return null;
            else
                return predictions.get(index);
        }
    }

    /**
     * View holder pattern for recycling views in the list.
     */
    final class ViewHolder {
        /**
         * Filled once when a row is inflated, then reused with the recycled view.
         */
        TextView title, subtitle;
        ImageView icon;
    }


    /**
     * Execute an autocomplete query and return the results
     */

    private class PredictionFilter extends Filter {
        private ArrayAdapter arrayAdapter;

        public PredictionFilter(ArrayAdapter arrayAdapter) {
            super();
            this.arrayAdapter = arrayAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // count defaults to 0, so a failed query reaches publishResults as an empty result.
            FilterResults results = new FilterResults();
            // A null or empty constraint sends no request and leaves predictions as it was.
            if (constraint != null && !TextUtils.isEmpty(constraint))
            {
                // Query the autocomplete API for the (constraint) search string.
                ArrayList<AutocompletePrediction> queried = queryPredictions(constraint);
                // A failed query leaves values null, and publishResults then clears the list.
                if (queried != null) {

                    // The API successfully returned results.
                    results.values = queried;
                    results.count = queried.size();
                }
            } else {
                results.count = 0;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // predictions changes only here, on the UI thread, for a query that was sent; getView
            // reads it directly.
            if (contraint != null && !TextUtils.isEmpty(contraint))
                predictions = (ArrayList<AutocompletePrediction>) results.values;
            if (results != null && results.count > 0) {
                // The API returned at least one result, update the data.
                arrayAdapter.notifyDataSetChanged();
            } else {
                // The API did not return any results, invalidate the data set.
                arrayAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Returns the view for a specific item in the list. Rows past the last prediction show
     * only the logo.
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent ignores the root layout params of the row layout.
            convertView = inflater
                    .inflate(R$layout.list_item_autocomplete, null);

            // Adopt the reusing way, you can hold lots of views
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R$id.text1);
            holder.subtitle = (TextView) convertView.findViewById(R$id.text2);
            holder.icon = (ImageView) convertView
                    .findViewById(R$id.imageViewLogo);

            convertView.setTag(holder);//bind the data efficiently with the holder.

        } else {
            holder = (ViewHolder) convertView.getTag(); // the getTag returns the viewHolder object set as a tag to the view
        }

        // The list asks only for positions below getCount, which is 0 while predictions is null.
        // Positions at or past size() are the single logo row.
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
                holder.title.setText(item.getPrimaryText(boldSpan));
                holder.subtitle.setText(item.getSecondaryText(boldSpan));

                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.VISIBLE);

            } else {
                // Item does not exist in adapter
                return convertView;
            }
        } else {
            // Logo row. Both text views are hidden because a recycled row may have shown a
            // prediction.
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
        }

        return convertView;
    }
}
