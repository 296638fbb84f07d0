package com.yl.videocut.cut.util;

import android.content.Context;

/**
 * The player's standard controls, also telling a listener the play position each time the
 * controls' progress is brought up to date.
 */
public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {

    public interface onProgressChangeListener {
        /** Both in milliseconds. */
        void onProgressChange(int position, int duration);
    }

    private onProgressChangeListener progressChangeListener;

    public StandardVideoController(Context context) {
        super(context);
    }

    public void setProgressChangeListener(onProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    @Override
    protected void setProgress(int duration, int position) {
        // The base class updates its own progress first. The listener then gets the arguments
        // swapped: position, then duration.
        super.setProgress(duration, position);
        if (progressChangeListener != null) {
            progressChangeListener.onProgressChange(position, duration);
        }
    }
}
