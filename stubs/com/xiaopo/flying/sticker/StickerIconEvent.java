/*
 * Stand-in for the StickerView library (com.xiaopo.flying.sticker), which can't be had here: what a
 * sticker's corner icon does while it is touched.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
