package com.yl.videocut.app;

import com.yl.videocut.works.bean.VideoInfo;

import java.util.List;

/**
 * What the video screens hand on to each other.
 */
public class CutConstant {

    /** The play list a works list gives the player (Cut_Activity_Video), without ad rows. */
    public static List<VideoInfo> videoInfolist;
}
