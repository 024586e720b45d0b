/*
 * Spherical dead reckoning: projects a start point along a bearing for a given number of metres.
 */
package com.ixvonia.fidelitylivefarm.homesnap.utils;

import com.ixvonia.fidelitylivefarm.homesnap.modals.Point;

public class LocationUtil {

    private static final double EARTH_RADIUS = 6371000;

    /** The point distance metres from (lat, lng) along bearing degrees (great-circle destination). */
    public static Point getLocation(double lat, double lng, float bearing, int distance) {
        // Angular distance in radians; for example, 111195 m gives about 0.01745, which is one
        // degree.
        double d = distance / EARTH_RADIUS;
        double b = Math.toRadians(bearing);
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(b));
        double dLng = Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        // Wraps the result into [-180, 180): starting at lng 179 and moving 2°, 721 % 360 - 180
        // gives -179.
        double lng2 = (lng + Math.toDegrees(dLng) + 540) % 360 - 180;
        return new Point(Math.toDegrees(lat2), lng2);
    }
}
