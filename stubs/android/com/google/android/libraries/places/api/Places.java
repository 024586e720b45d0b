// Stand-in for the Places SDK (com.google.android.libraries.places.api.Places): initialize
// ignores the key; createClient gives a PlacesClient whose answers come from the geocoding
// service (see PlacesClient).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    /** IllegalStateException unless initialize ran first. */
    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
