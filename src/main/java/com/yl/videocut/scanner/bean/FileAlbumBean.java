package com.yl.videocut.scanner.bean;

import java.util.List;

/**
 * The media files of one day, for the picker's list of days.
 */
public class FileAlbumBean {
    /** The day, as text. */
    public String name;
    /**
     * The day's files in the order shown; ClipAlbumAdapter indexes it with the grid position.
     */
    public List<CheckedPhotoBean> list;
}
