package com.yl.videocut.utils.music;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.io.Serializable;

/**
 * One audio file of a list ("AUDIO" works row, "add_audio" pickable row) or an ad row ("ad");
 * Serializable so it can be handed to the player and back from the music chooser.
 */
public class CutAudioBean implements Serializable {

    private String fileName;
    private String path;
    /**
     * This is "AUDIO", "add_audio" or "ad", and it decides how FileAdapter draws the row.
     */
    private String type;
    /** Last change of the file, in milliseconds: the lists' order, newest first. */
    private long lTime;
    /**
     * The tick of an "add_audio" row.
     */
    private boolean checked;
    /** Not sent on with the bean. */
    private transient TTFeedAd ad;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getlTime() {
        return lTime;
    }

    public void setlTime(long lTime) {
        this.lTime = lTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * This is null after the bean has been serialized and read back, because the field is
     * transient.
     */
    public TTFeedAd getAd() {
        return ad;
    }

    public void setAd(TTFeedAd ad) {
        this.ad = ad;
    }
}
