package com.ixvonia.fidelitylivefarm.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Asks the location service for updates from the GPS and network providers, hands the first fix
 * to the listener and stops listening. Runs on the calling thread's looper.
 */
public class GpsTracker implements LocationListener {

    /**
     * Receives the first fix only; the tracker stops listening before calling it.
     */
    public interface GpsTrackerListener {
        void onLocationUpdate(Location location);
    }

    private final GpsTrackerListener mListener;
    private final LocationManager lm;

    public GpsTracker(Context context, GpsTrackerListener listener) {
        mListener = listener;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are asked; whichever reports first wins, and a provider that fails to
        // register is skipped.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Zero minimum time and distance ask for every update; only the first is used.
                lm.requestLocationUpdates(provider, 0, 0, this);
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or the device has no such provider
                Log.d("GpsTracker", provider + ": " + e.getMessage());
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregisters from both providers before reporting, since with zero interval they would
        // keep calling back.
        lm.removeUpdates(this);
        mListener.onLocationUpdate(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
