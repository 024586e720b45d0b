/*
 * Makes sure the process-wide Universal Image Loader singleton is configured before any subclass
 * screen uses imageLoader.
 */
package com.ixvonia.fidelitylivefarm.homesnap.activities;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the homesnap screens: gives them a ready Universal Image Loader.
 */
public class BaseActivity extends Activity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton outlives each activity, so only the first screen created configures it and
        // later screens skip init.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
