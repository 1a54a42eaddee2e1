package com.nortatia.englearner.Activity.FileHandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileHandler {

    /**
     * Decodes the picture with the largest power-of-two sample size that keeps it at least
     * width x height. For example, 2000x1600 for 480x800 is sampled by 2, giving 1000x800.
     */
    public static Bitmap createBitmapWithSampleSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
