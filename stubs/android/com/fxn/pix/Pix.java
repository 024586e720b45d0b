// Stand-in for Pix (com.fxn.pix.Pix): asks the device's camera for a clip
// (MediaStore.ACTION_VIDEO_CAPTURE, with EXTRA_DURATION_LIMIT when a limit is set) in
// Options.Mode.Video, else for a picture (ACTION_IMAGE_CAPTURE), through
// activity.startActivityForResult under options' request code. Contract: whatever the device
// returns is passed to the caller's onActivityResult unchanged; callers read a string list of
// file paths under IMAGE_RESULTS, which a plain camera app does not put, so the answering side
// (the run, under Robolectric) supplies that extra.
package com.fxn.pix;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

public class Pix {

    public static final String IMAGE_RESULTS = "image_results";

    public static void start(FragmentActivity activity, Options options) {
        // Pix itself opens its own picker screen; this asks the device camera.
        Intent intent;
        if (options.mode == Options.Mode.Video) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (options.videoDurationLimitInSeconds > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, options.videoDurationLimitInSeconds);
            }
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        activity.startActivityForResult(intent, options.requestCode);
    }
}
