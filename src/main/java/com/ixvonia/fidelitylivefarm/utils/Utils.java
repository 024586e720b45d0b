package com.ixvonia.fidelitylivefarm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Utils {

    private static final String TAG = "FidelityLiveFarm";

    /** A "Please wait..." dialog, not yet shown, that a touch outside does not close. */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void displayToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /** The server's DateAdded ("2024-03-05T10:20:30", maybe with a fraction) as "03/05/2024"; anything else unchanged. */
    public static String formateDate(String date) {
        // Anchored at both ends, so text not in that form is returned as is; a null date throws
        // NullPointerException.
        return date.replaceFirst("^(\\d{4})-(\\d{2})-(\\d{2})T\\d{2}:\\d{2}:\\d{2}.*$", "$2/$3/$1");
    }
}
