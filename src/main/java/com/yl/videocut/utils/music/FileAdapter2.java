package com.yl.videocut.utils.music;

/**
 * The second look of the audio rows (layout cut_item_scan_file2, the same views as FileAdapter's).
 */
public class FileAdapter2 extends FileAdapter {

    /**
     * Binding is the same as in FileAdapter; only the layout passed in differs.
     */
    public FileAdapter2(int layoutResId) {
        super(layoutResId);
    }
}
