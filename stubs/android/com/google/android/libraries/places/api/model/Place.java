// Stand-in for the Places SDK (com.google.android.libraries.places.api.model.Place): one
// autocomplete answer of PlacesClient.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    /** The first part of the address: "12 Oak St" or "Austin". */
    public String getName() {
        return name;
    }

    /** The full formatted address, e.g. "12 Oak St, Austin, TX 78701, USA". */
    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return address;
    }
}
