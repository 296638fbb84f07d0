/*
 * Package-private single-method callback carrying a rotation value together with a center x and y.
 */
package com.yl.camera.camera.rahmen;

interface OnRotateListener {
    void onRotate(float rotation, float centerX, float centerY);
}
