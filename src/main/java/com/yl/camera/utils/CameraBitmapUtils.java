package com.yl.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;
import android.view.View;

import com.yl.vlibrary.utils.VLibFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap work of the photo screens: capturing a view, turning and mirroring, and saving a picture
 * into the app's photo folder, the one the photo works list reads.
 */
public class CameraBitmapUtils {

    /**
     * What the view shows, at the view's size.
     */
    public static Bitmap getViewToBitmap(View view) {
        // createBitmap throws for a width or height of 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The background picture stretched to the view's size with the view drawn over it; used where
     * the picture under the view (the camera preview) can't be drawn by the view system.
     */
    public static Bitmap getViewToBitmap(View view, Bitmap background) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A null source rect takes the whole background. It is stretched to the view's size
        // without keeping its aspect.
        canvas.drawBitmap(background, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
        // The view is drawn after the background so that it lies on top.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the picture as &lt;millis&gt;.jpg into the app's photo folder and tells the media
     * scanner, so the gallery shows it too.
     *
     * @param recycle recycle the bitmap once written
     * @return the file written
     * @throws IllegalStateException when the file can't be written
     */
    public static File saveBitmap(Bitmap bitmap, Context context, boolean recycle) {
        // Named by the current time in milliseconds, so later saves sort after earlier ones.
        File file = new File(VLibFileUtil.getAppNamePath(context, "Photo"), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // When writing fails, the media scan and the recycle below are skipped.
            throw new IllegalStateException("can't write " + file, e);
        }
        // The scan runs in the background; no result is waited for.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        if (recycle) {
            // Recycled only after the write, which needs the pixels.
            bitmap.recycle();
        }
        return file;
    }

    /**
     * The picture turned clockwise by degrees (negative turns it the other way), in a bitmap large
     * enough to hold all of it.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The bitmap grows to the turned bounds, e.g. a 400x300 picture turned 90 degrees gives
        // 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The picture mirrored left to right.
     */
    public static Bitmap getRotateBitmapH(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // -1 on x flips the picture over its left edge; createBitmap moves the result back into
        // its bounds.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The picture mirrored top to bottom.
     */
    public static Bitmap getRotateBitmapV(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The picture for the crop view: scaled down to fit the screen when it is larger, else itself.
     */
    public static Bitmap getBitmap(Context context, Bitmap bitmap) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The smaller ratio makes both sides fit. E.g. a 1080x2160 screen and a 4000x3000 picture
        // give min(0.27, 0.72) = 0.27, so 1080x810.
        float scale = Math.min(metrics.widthPixels * 1f / bitmap.getWidth(), metrics.heightPixels * 1f / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // At least 1 pixel per side, as createScaledBitmap rejects 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
