package com.ixvonia.fidelitylivefarm.adapters;

import android.content.Context;

import com.google.android.libraries.places.api.model.Place;

/**
 * Address predictions for SearchProfile's address page: the vmail adapter in address mode (0),
 * with a listener that takes only the place.
 */
public class PlacesAutoCompleteAdapter extends com.ixvonia.vmail.adapters.PlacesAutoCompleteAdapter {

    /**
     * Receives only the chosen place; the base adapter's address string is not passed on.
     */
    public interface ClickListener {
        void click(Place place);
    }

    public PlacesAutoCompleteAdapter(Context context) {
        super(context, 0);
    }

    public void setClickListener(final ClickListener clickListener) {
        // Wraps the caller's listener and drops the address argument; clickListener is called
        // without a null check, so it must not be null.
        super.setClickListener(new com.ixvonia.vmail.adapters.PlacesAutoCompleteAdapter.ClickListener() {
            @Override
            public void click(Place place, String address) {
                clickListener.click(place);
            }
        });
    }
}
