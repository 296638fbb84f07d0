/*
 * Stand-in for the camera library's preview view (com.atech.glcamera.views.GLCameraView), written
 * from Camera_Activity2's calls. There is no camera device or OpenGL renderer here: the view keeps
 * the chosen filter, beauty and camera state, shows a plain preview, and takePicture hands the
 * callback a plain picture of the view's size at once.
 */
package com.atech.glcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.atech.glcamera.interfaces.FilteredBitmapCallback;
import com.atech.glcamera.utils.FilterFactory;

public class GLCameraView extends View {

    private static final int PREVIEW_BACK = 0xFF5F7A8C;
    private static final int PREVIEW_FRONT = 0xFF8C7A5F;

    private FilterFactory.FilterType filterType = FilterFactory.FilterType.Beauty;
    private boolean beauty = true;
    private float beautyLevel = 1f;
    private boolean front;

    public GLCameraView(Context context) {
        super(context);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateFilter(FilterFactory.FilterType type) {
        filterType = type;
    }

    public void switchCamera() {
        front = !front;
        invalidate();
    }

    public void enableBeauty(boolean enable) {
        beauty = enable;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void takePicture(FilteredBitmapCallback callback) {
        Bitmap picture = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        picture.eraseColor(front ? PREVIEW_FRONT : PREVIEW_BACK);
        callback.onData(picture);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(front ? PREVIEW_FRONT : PREVIEW_BACK);
    }
}
