/*
 * Backs an autocomplete list of places. The filter's worker thread asks the places client for
 * predictions of the typed text. publishResults swaps in a copy of them on the main thread and
 * refreshes. Each bound row shows the place's address and passes the place and address to the
 * click listener.
 */
package com.ixvonia.vmail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.ixvonia.vmail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place predictions for the typed text, fetched on the filter's background thread; each row shows
 * an address and reports the tapped place.
 */
public class PlacesAutoCompleteAdapter extends RecyclerView.Adapter<PlacesAutoCompleteAdapter.ViewHolder> implements Filterable {

    public interface ClickListener {
        void click(Place place, String address);
    }

    Context context;
    int mode;           // 0 : addresses, 1 : cities and areas
    PlacesClient placesClient;
    ArrayList<Place> places = new ArrayList<>();
    ClickListener clickListener;

    public PlacesAutoCompleteAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        // One client per adapter, created from the given context.
        placesClient = Places.createClient(context);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * One filter instance, so its single worker thread keeps the answers in typing order.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null constraint leaves values null, which publishResults turns into an empty list.
            if (constraint != null) {
                // This runs on the filter's worker thread, so a blocking lookup does not stall the
                // screen; mode 1 is passed as true.
                List<Place> list = placesClient.autocomplete(constraint.toString(), mode == 1);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Copied, so the adapter owns the list it counts and binds.
            places = results.values == null ? new ArrayList<>() : new ArrayList<>((List<Place>) results.values);
            // The whole list changes at once, so every row is rebound.
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_place_vmail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Place place = places.get(position);
        holder.txtPlace.setText(place.getAddress());
        // The lambda keeps the place bound here; a tap needs setClickListener to have been called
        // first.
        holder.itemView.setOnClickListener(v -> clickListener.click(place, place.getAddress()));
    }

    @Override
    public int getItemCount() {
        // Zero until the first results arrive.
        return places.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPlace;

        ViewHolder(View view) {
            super(view);
            // The row layout must contain txtPlace.
            txtPlace = view.findViewById(R.id.txtPlace);
        }
    }
}
