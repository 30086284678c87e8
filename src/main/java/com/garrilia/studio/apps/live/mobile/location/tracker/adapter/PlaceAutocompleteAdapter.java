/*
 * Supplies place suggestions to an AutoCompleteTextView. The widget asks getFilter for a filter
 * whose performFiltering fetches predictions for the typed text through getPredictions.
 * publishResults then replaces the adapter's items with that result. Each row, and the text put
 * into the field after a pick, is the prediction's primary text. The client, bounds and filter
 * given to the constructor are reused unchanged for every query.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView: the Places predictions for the typed text within the
 * bounds, one row per place name.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> {
    private final GoogleApiClient apiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient apiClient, LatLngBounds bounds,
                                    AutocompleteFilter filter) {
        // Starts with an empty, modifiable list, so publishResults can clear it and add to it. The
        // row layout's root is a TextView, which the cast in getView relies on.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<AutocompletePrediction>());
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    /** The prediction shown at that row. */
    public AutocompletePrediction getPrediction(int position) {
        // The position indexes the items from the latest publishResults.
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the simple_list_item_1 row. The next line replaces the
        // default text with the place name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        // A null style gives the primary text without spans highlighting the matched characters.
        row.setText(getItem(position).getPrimaryText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            /** Runs off the main thread, so it may wait for the predictions. */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, such as a cleared field, leaves values null and count 0, and
                // publishResults then only clears the list.
                if (constraint != null) {
                    List<AutocompletePrediction> predictions = getPredictions(constraint.toString());
                    results.values = predictions;
                    // The count is 0 when the request failed, because getPredictions then returns
                    // an empty list.
                    results.count = predictions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first makes each result replace the earlier suggestions instead of
                // being appended to them.
                clear();
                if (results.values != null) {
                    addAll((List<AutocompletePrediction>) results.values);
                }
            }

            // The picked row puts the place's name into the text field.
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AutocompletePrediction) resultValue).getPrimaryText(null);
            }
        };
    }

    private List<AutocompletePrediction> getPredictions(String query) {
        // await blocks until the Places request completes, so each filter run costs one full round
        // trip before results are published.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(apiClient, query, bounds, placeFilter).await();
        List<AutocompletePrediction> predictions = new ArrayList<>();
        // On a failed status no entries are read, and an empty list comes back, so the dropdown
        // shows nothing rather than an error.
        if (buffer.getStatus().isSuccess()) {
            for (int i = 0; i < buffer.getCount(); i++) {
                // Entries are copied in the buffer's order, so row 0 is the first prediction
                // returned.
                predictions.add(buffer.get(i));
            }
        }
        return predictions;
    }
}
