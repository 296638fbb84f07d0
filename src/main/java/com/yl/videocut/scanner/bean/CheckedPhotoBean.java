package com.yl.videocut.scanner.bean;

import com.yl.camera.camera.bean.CameraPuzzleBean;

/**
 * One photo or video picked from the device: the photo part's picked-photo bean, whose duration
 * (a video's length in milliseconds, as text) the video part reads under these names.
 */
public class CheckedPhotoBean extends CameraPuzzleBean {

    /**
     * Reads the inherited duration field; setDuration writes the same field.
     */
    public String getDuration() {
        return get_duration();
    }

    public void setDuration(String duration) {
        set_duration(duration);
    }
}
