/*
 * Holds the data of one list row, filled by setters and read by the works adapters. Its type
 * decides whether the row shows the video at path or stays an ad slot.
 */
package com.yl.videocut.works.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * One row of a video works list: a video file ("not_ad" / "no_ad") or an ad row ("ad").
 */
public class VideoInfo {

    /**
     * The adapters compare this with "ad", and any other value, null included, makes a video row.
     */
    private String type;
    private String path;
    private TTFeedAd ad;
    private String displayName;
    private String title;
    /** Length in milliseconds, as text. */
    private String duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TTFeedAd getAd() {
        return ad;
    }

    public void setAd(TTFeedAd ad) {
        this.ad = ad;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * VideoScanAdapter2 hides the length when this is null. Otherwise it reads the text with
     * Integer.parseInt, so the text must be whole digits.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
