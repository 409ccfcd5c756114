/*
 * Stand-in for ImagePicker's picking screen (com.github.dhaval2404:imagepicker), which is not served
 * here. There is no gallery or camera to pick from: it writes a plain square PNG (within the
 * requested maximum size) to the cache and finishes with RESULT_OK and the file's file:// URI as
 * data, as the real picker hands back its processed copy. A failed write finishes with resultCode
 * 64 and the message under "extra.error".
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePickerActivity extends Activity {

    private static final int RESULT_ERROR = 64;
    private static final int SIDE = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        int width = maxWidth > 0 ? Math.min(SIDE, maxWidth) : SIDE;
        int height = maxHeight > 0 ? Math.min(SIDE, maxHeight) : SIDE;
        try {
            File dir = new File(getCacheDir(), "image_picker");
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(46, 125, 50));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, e.getMessage()));
        }
        finish();
    }
}
