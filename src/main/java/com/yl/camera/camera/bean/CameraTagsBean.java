/*
 * Serializable row model for CameraTagsAdapter, which reads only tag_path as an int resource id;
 * the name and check flag are not used there.
 */
package com.yl.camera.camera.bean;

import java.io.Serializable;

public class CameraTagsBean implements Serializable {
    private String tag_name;
    private int tag_path;
    /**
     * False until setCheck is called; read through isCheck().
     */
    private boolean isCheck;

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getTag_path() {
        return tag_path;
    }

    public void setTag_path(int tag_path) {
        this.tag_path = tag_path;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
