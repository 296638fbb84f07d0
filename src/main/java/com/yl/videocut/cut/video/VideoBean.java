package com.yl.videocut.cut.video;

/**
 * What the metadata tells of a video file.
 */
public class VideoBean {
    public String src_path;
    /** Length in milliseconds. */
    public int duration;
    /** Bit rate in bits per second. */
    public int rate;
    /**
     * Frame width and height in pixels.
     */
    public int width;
    public int height;
}
