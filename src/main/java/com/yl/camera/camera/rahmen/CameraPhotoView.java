package com.yl.camera.camera.rahmen;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A photo that fills its view (centred, cut to the view's shape). After enable() the user drags
 * it with one finger and zooms it with two; after enableRotate() two fingers also turn it, the
 * turn arriving through OnRotateListener. A new picture starts unmoved.
 */
public class CameraPhotoView extends ImageView {

    /** Fits the picture to the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's drags, zooms and turns, on top of the fit. */
    private final Matrix userMatrix = new Matrix();
    /**
     * Rebuilt on every redraw: the fit first, then the user's changes on top.
     */
    private final Matrix drawMatrix = new Matrix();
    private final OnRotateListener rotateListener = new OnRotateListener() {
        @Override
        public void onRotate(float rotation, float centerX, float centerY) {
            // Turns about the fingers' midpoint. apply() must follow before the turn shows.
            userMatrix.postRotate(rotation, centerX, centerY);
        }
    };
    private boolean gestures;
    private boolean rotate;
    /** Pointers of the last touch step; -1 when the next move only starts a new step. */
    private int lastPointers = -1;
    private float lastX, lastY, lastSpan, lastAngle;

    public CameraPhotoView(Context context) {
        this(context, null);
    }

    public CameraPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the MATRIX scale type lets setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        // There is no size or picture yet, so this only sets the fit to identity.
        fit();
    }

    /** Lets the user drag and zoom the photo. */
    public void enable() {
        gestures = true;
    }

    /** Lets the user turn the photo with two fingers. */
    public void enableRotate() {
        rotate = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // null while the ImageView constructor sets android:src, before this class's fields exist
        if (userMatrix != null) {
            // A new picture drops the old drags, zooms and turns before it is refitted.
            userMatrix.reset();
            fit();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The fit depends on the view's size, so it is redone on every layout. The user's changes
        // are kept.
        fit();
        return changed;
    }

    private void fit() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        baseMatrix.reset();
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // max, not min: the picture covers the whole view and overflows on one side. E.g. a
            // 400x200 view and a 100x100 picture scale by 4 to 400x400, shifted up by 100.
            float scale = Math.max(width * 1f / drawable.getIntrinsicWidth(), height * 1f / drawable.getIntrinsicHeight());
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2,
                    (height - drawable.getIntrinsicHeight() * scale) / 2);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestures) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the drag or pinch.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int pointers = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The midpoint of the first two fingers, or the single finger. Any further fingers
                // are ignored.
                float x = (event.getX(0) + (pointers > 1 ? event.getX(1) : event.getX(0))) / 2;
                float y = (event.getY(0) + (pointers > 1 ? event.getY(1) : event.getY(0))) / 2;
                float span = pointers > 1 ? (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) : 0;
                float angle = pointers > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0;
                // A move applies only when it has as many fingers as the last one, so adding or
                // lifting a finger doesn't make the photo jump.
                if (pointers == lastPointers) {
                    userMatrix.postTranslate(x - lastX, y - lastY);
                    // A zero span, with the fingers together, would divide by zero or shrink the
                    // photo to nothing.
                    if (pointers > 1 && lastSpan > 0 && span > 0) {
                        userMatrix.postScale(span / lastSpan, span / lastSpan, x, y);
                    }
                    if (pointers > 1 && rotate) {
                        // The change of angle since the last move, in degrees.
                        rotateListener.onRotate(angle - lastAngle, x, y);
                    }
                    apply();
                }
                lastPointers = pointers;
                lastX = x;
                lastY = y;
                lastSpan = span;
                lastAngle = angle;
                break;
            case MotionEvent.ACTION_DOWN:
                // The first finger starts a step, so the next move already drags from here.
                lastPointers = 1;
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                // a finger more or less, or the end: the next move starts a new step
                lastPointers = -1;
                break;
        }
        // Consumes every event while gestures are on, so this view keeps the whole gesture.
        return true;
    }
}
