package com.yl.camera.utils.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour adjustments of the photo editor's sliders, each drawing the picture through a colour
 * matrix into a new bitmap.
 */
public class CameraImageOperation {

    /**
     * Contrast from a 0..255 slider: 127 leaves the picture as it is, less flattens the colours
     * towards grey, more spreads them apart.
     */
    public static Bitmap imageoperation(Bitmap bitmap, int progress) {
        float scale = progress / 127f;
        // Keeps mid-grey 128 fixed. E.g. progress 254 gives scale 2 and shift -128, so 128 stays
        // 128 and 192 becomes 256, capped at 255. Progress 0 makes the whole picture 128 grey.
        float shift = 128 * (1 - scale);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0});
        return draw(bitmap, matrix);
    }

    /**
     * @param kind  "saturation" (value 1 keeps the colours, 0 is grey), "lum" (brightness factor,
     *              1 keeps the picture) or "hue" (turn of the hue in degrees, 0 keeps it)
     */
    public static Bitmap imageoperation(Bitmap bitmap, String kind, float value) {
        ColorMatrix matrix = new ColorMatrix();
        switch (kind) {
            case "saturation":
                matrix.setSaturation(value);
                break;
            case "lum":
                matrix.setScale(value, value, value, 1);
                break;
            case "hue":
                // Turns the colours about the red, then the green, then the blue axis, each by
                // value degrees.
                matrix.setRotate(0, value);
                ColorMatrix green = new ColorMatrix();
                green.setRotate(1, value);
                ColorMatrix blue = new ColorMatrix();
                blue.setRotate(2, value);
                matrix.postConcat(green);
                matrix.postConcat(blue);
                break;
            // An unknown kind keeps the identity matrix and gives an unchanged copy.
            default:
                break;
        }
        return draw(bitmap, matrix);
    }

    private static Bitmap draw(Bitmap bitmap, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Draws into a new bitmap of the same size. The source is neither changed nor recycled.
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
