/*
 * Keeps the newest Location in one field. The constructor seeds it from the cached GPS fix, falls
 * back to the network fix, then hands itself to GpsTracker as the listener, and each
 * onLocationUpdate call overwrites the field. The getters read that field and return 0 when it is
 * empty, so canGetLocation is what tells "no fix" apart from a real fix at 0.
 */
package com.ixvonia.fidelitylivefarm.homesnap.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.ixvonia.fidelitylivefarm.utils.GpsTracker;

/**
 * The device's current fix: the last known one (GPS, else network) at first, then each update.
 */
public class GPSTracker implements GpsTracker.GpsTrackerListener {

    private final Context mContext;
    private Location mLocation;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A SecurityException (no location permission) or an IllegalArgumentException (provider
        // absent) leaves no fix. A throw from the GPS call also skips the network fallback.
        try {
            mLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mLocation == null) {
                mLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            mLocation = null;
        }
        // The tracker is not stored in a field; new positions reach this object only through
        // onLocationUpdate.
        new GpsTracker(context, this);
    }

    @Override
    public void onLocationUpdate(Location location) {
        mLocation = location;
    }

    public boolean canGetLocation() {
        return mLocation != null;
    }

    public double getLatitude() {
        // With no fix this returns 0, and getLongitude does the same, giving a plausible-looking
        // (0, 0); check canGetLocation first.
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    public float getBearing() {
        return mLocation != null ? mLocation.getBearing() : 0;
    }

    /** Asks the user to turn location on and opens the location settings if they agree. */
    public void showSettingsAlert() {
        // mContext must be an Activity, since a dialog needs a window. Cancel only dismisses the
        // dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is not available. Do you want to open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
