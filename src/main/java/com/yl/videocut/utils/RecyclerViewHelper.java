package com.yl.videocut.utils;

/**
 * The video part's name for the library's list helper (initRecyclerViewV / initRecyclerViewH).
 */
public class RecyclerViewHelper extends com.yl.vlibrary.utils.RecyclerViewHelper {
}
