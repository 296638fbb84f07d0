package com.yl.camera.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.content.ContextCompat;

/**
 * Puts a plain border around a picture.
 */
public class CameraBitmapDraFrame {

    /**
     * The picture inside a border of width pixels on every side, in the colour of the colour
     * resource colorRes.
     */
    public Bitmap newBitmap(Context context, int colorRes, int width, Bitmap bitmap) {
        // Each side grows by twice the border, e.g. a 100x80 picture with width 10 gives 120x100.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * width, bitmap.getHeight() + 2 * width,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Fills the whole bitmap first; the picture then covers everything but the border.
        canvas.drawColor(ContextCompat.getColor(context, colorRes));
        canvas.drawBitmap(bitmap, width, width, null);
        return result;
    }
}
