// Stand-in for ImagePicker (com.github.dhaval2404.imagepicker.ImagePicker): asks the device for
// a picture with ACTION_GET_CONTENT (image/*) through activity.startActivityForResult under the
// given request code (REQUEST_CODE by default). The device's answer reaches the caller's
// onActivityResult unchanged, so the caller reads the picture as data.getData() (a file Uri when
// the answering app gives one). crop/compress/maxResultSize are accepted and not applied.
// with(Activity) is callable both as ImagePicker.with and ImagePicker.Companion.with.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static final int REQUEST_CODE = 2404;

    public static final Companion Companion = new Companion();

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * crop, compress and maxResultSize do nothing here; the library applies them to the picked
         * image.
         */
        public Builder crop() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        public void start() {
            start(REQUEST_CODE);
        }

        public void start(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
