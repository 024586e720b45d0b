package com.ixvonia.fidelitylivefarm.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvonia.fidelitylivefarm.models.Farms;
import com.ixvonia.fidelitylivefarm.webservices.FarmRecord;

import java.util.ArrayList;

/**
 * Hands the current farm's records and the last search results from one screen to the next.
 */
public class Globals {

    private static Globals mInstance;

    private ArrayList<Farms> mFarm = new ArrayList<Farms>();
    private ArrayList<FarmRecord> mFarmRecord = new ArrayList<FarmRecord>();

    /**
     * Held only in memory: after the process is killed, a re-created screen finds both lists
     * empty.
     */
    public static synchronized Globals getInstance() {
        if (mInstance == null) {
            mInstance = new Globals();
        }
        return mInstance;
    }

    /**
     * Returns the list itself, not a copy; changes made through it are seen by every screen.
     */
    public ArrayList<Farms> getFarm() { return mFarm; }
    /**
     * Stores the caller's list as given, null included.
     */
    public void setFarm(ArrayList<Farms> farm) { mFarm = farm; }

    public ArrayList<FarmRecord> getFarmRecord() { return mFarmRecord; }
    public void setFarmRecord(ArrayList<FarmRecord> farmRecord) { mFarmRecord = farmRecord; }

    /**
     * True when every permission is granted; otherwise requests the missing ones (when request is
     * true) and returns false, the answer arriving in onRequestPermissionsResult.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, boolean request, int requestCode) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also returns true.
        if (missing.isEmpty()) {
            return true;
        }
        if (request) {
            // Only the permissions still missing are requested.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
        return false;
    }
}
