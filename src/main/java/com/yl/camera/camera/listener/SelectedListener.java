/*
 * Single-method callback that reports a chosen item by its int position.
 */
package com.yl.camera.camera.listener;

public interface SelectedListener {
    void onFilterSelected(int position);
}
