/*
 * Static helpers that take a file name and MIME type from a path, send and receive app-local
 * broadcasts through LocalBroadcastManager, and open the video player screen.
 */
package com.ixvonia.vmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvonia.vmail.videoplayer.VideoViewActivity;

public class GF {

    /**
     * Returns the text after the last '/' of the URI path, so "/videos/clip.mp4" gives "clip.mp4";
     * returns null when the URI is null or the path has no '/'.
     */
    @Nullable
    public static String getFileName(Uri returnUri) {
        String fileName = null;
        if (returnUri == null) return null;
        String path = returnUri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Looks up the MIME type from the file extension through the platform MimeTypeMap, so
     * "clip.mp4" yields "video/mp4"; returns null when no type is known for the extension.
     */
    @Nullable
    public static String getMimeType(String absolutePath) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(absolutePath);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Registers one receiver for all given actions with the app-local broadcast manager and hands
     * each delivery to the listener. Only broadcasts sent in this app process through
     * LocalBroadcastManager, such as those from sendBroadCast, reach it.
     */
    public static void registerBroadCast(Context context, String[] actions, BroadCastReceiverListener listener) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onReceive(context, intent);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Sends an intent with only the action set, so receivers tell events apart by action alone and
     * get no extras.
     */
    public static void sendBroadCast(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Starts VideoViewActivity with the address stored under the C.VIDEO_URL extra.
     */
    public static void playVideo(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra(C.VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }
}
