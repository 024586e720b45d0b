/*
 * Callback interface; GF.registerBroadCast forwards each matching local broadcast to it.
 */
package com.ixvonia.vmail;

import android.content.Context;
import android.content.Intent;

public interface BroadCastReceiverListener {
    void onReceive(Context context, Intent intent);
}
