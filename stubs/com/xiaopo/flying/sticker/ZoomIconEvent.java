/*
 * Stand-in for the StickerView library (com.xiaopo.flying.sticker), which can't be had here: the
 * icon that scales the selected sticker about its centre while dragged.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event);
    }

    /**
     * Unlike StickerView, no zoom-finished callback reaches the listener here.
     */
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
