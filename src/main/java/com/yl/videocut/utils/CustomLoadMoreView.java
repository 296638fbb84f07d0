package com.yl.videocut.utils;

/**
 * The video part's name for the library's list footer.
 */
public class CustomLoadMoreView extends com.yl.vlibrary.utils.view.CustomLoadMoreView {
}
