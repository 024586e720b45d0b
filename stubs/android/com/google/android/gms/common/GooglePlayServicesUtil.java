// Stand-in for Google Play services base (com.google.android.gms.common.GooglePlayServicesUtil):
// the stand-in map needs no services, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Fixed here; the real check inspects the device's Play services install.
        return 0; // ConnectionResult.SUCCESS
    }
}
