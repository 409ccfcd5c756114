/*
 * Stand-in for ImagePicker (com.github.dhaval2404:imagepicker), which is not served here: keeps the
 * called members only. start opens the stand-in ImagePickerActivity, which hands back an image file
 * (file:// URI in the result's data) in place of the device gallery and camera.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    static final String EXTRA_MIME_TYPES = "extra.mime_types";
    static final String EXTRA_CROP = "extra.crop";
    static final String EXTRA_MAX_SIZE_KB = "extra.image_max_size";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The error message of a result with resultCode 64 (an error), or "Unknown Error!".
     */
    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        private final Activity activity;
        private String[] mimeTypes = new String[0];
        private boolean crop;
        private long maxSizeKb;
        private int maxWidth, maxHeight;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public Builder crop() {
            this.crop = true;
            return this;
        }

        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        /**
         * Starts the picker; its result arrives in the activity's onActivityResult under requestCode.
         */
        public void start(int requestCode) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_MIME_TYPES, mimeTypes);
            intent.putExtra(EXTRA_CROP, crop);
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
