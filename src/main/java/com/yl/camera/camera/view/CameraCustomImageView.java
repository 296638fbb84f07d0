/*
 * ImageView that, after each measure pass, hands its measured width and height to an optional
 * listener.
 */
package com.yl.camera.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CameraCustomImageView extends ImageView {
    private OnMeasureListener onMeasureListener;

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    public CameraCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraCustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The listener runs after super.onMeasure, so getMeasuredWidth and getMeasuredHeight hold
        // this pass's values; with no listener set, measuring is unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (onMeasureListener!=null){
            onMeasureListener.onMeasureSize(getMeasuredWidth(),getMeasuredHeight());
        }
    }
    /**
     * Implementations can be called many times, once per measure pass.
     */
    public  interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }
}
