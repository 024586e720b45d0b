package com.ixvonia.fidelitylivefarm.models;

import java.io.Serializable;

/**
 * A latitude/longitude pair kept as strings; travels in an Intent extra.
 */
public class LatLongData implements Serializable {

    /**
     * Only String fields, so the object serializes whole into an Intent extra; any field added
     * must be Serializable too.
     */
    private String mLat;
    private String mLong;

    /**
     * Leaves both values null.
     */
    public LatLongData() {
    }

    public LatLongData(String lat, String lng) {
        mLat = lat;
        mLong = lng;
    }

    public String getmLat() { return mLat; }
    public void setmLat(String lat) { mLat = lat; }

    public String getmLong() { return mLong; }
    public void setmLong(String lng) { mLong = lng; }
}
