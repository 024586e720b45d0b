/*
 * Writes a whole byte array to a file and turns any IOException into a false result.
 */
package com.ixvonia.fidelitylivefarm.homesnap.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOUtils {

    /** Writes the bytes to the file; false when that failed. */
    public static boolean byteSToFile(byte[] bytes, File file) {
        // The stream is closed on both paths; an existing file is truncated, not appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.d("IOUtils", "write failed: " + e.getMessage());
            return false;
        }
    }
}
