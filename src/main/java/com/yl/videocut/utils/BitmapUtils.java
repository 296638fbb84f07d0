package com.yl.videocut.utils;

import android.graphics.Bitmap;

import com.yl.vlibrary.app.LApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures written to files.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap to the app's cache folder under the name given and returns the file's path,
     * or null when it can't be written. It is written as PNG whatever the name says, so see-through
     * parts (a watermark layer) stay see-through; ffmpeg reads the format from the content.
     */
    public static String saveBitmapToLocal(Bitmap bitmap, String name) {
        // An existing file of that name is overwritten.
        File file = new File(LApp.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
