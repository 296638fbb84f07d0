package com.yl.videocut.scanner.adapter;

import com.yl.videocut.scanner.bean.CheckedPhotoBean;

/**
 * A file of the picker's list was tapped.
 */
public interface OnFileClickListener {
    /**
     * Gets the tapped bean itself; ticking and unticking are left to the implementer.
     */
    void changeSelect(CheckedPhotoBean bean);
}
