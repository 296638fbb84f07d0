/*
 * Stand-in for the camera library's picture callback (com.atech.glcamera.interfaces): receives
 * the taken picture, as Camera_Activity2 calls it.
 */
package com.atech.glcamera.interfaces;

import android.graphics.Bitmap;

public interface FilteredBitmapCallback {
    void onData(Bitmap bitmap);
}
