/*
 * Passes the connectivity check to NetworkUtils.hasActiveInternet and returns its answer
 * unchanged.
 */
package com.ixvonia.fidelitylivefarm.utilities;

import android.content.Context;

import com.ixvonia.fidelitylivefarm.utils.NetworkUtils;

public class Validation {

    public static boolean isInternetConn(Context context) {
        return NetworkUtils.hasActiveInternet(context);
    }
}
