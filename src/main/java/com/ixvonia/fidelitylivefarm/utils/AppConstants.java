package com.ixvonia.fidelitylivefarm.utils;

public class AppConstants {

    // The map's default point when no location is known (Irvine, CA).
    public static final double mLatitude = 33.6846;
    /**
     * Negative longitude lies west of Greenwich.
     */
    public static final double mLongitude = -117.8265;
}
