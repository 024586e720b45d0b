// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Polygon): a polygon
// GoogleMap.addPolygon placed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {

    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getFillColor() {
        return options.getFillColor();
    }
}
