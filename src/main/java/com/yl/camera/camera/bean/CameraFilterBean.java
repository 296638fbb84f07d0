/*
 * Serializable row model for CameraFilterPhotoAdapter: a name plus filter_path, an int resource id
 * where 0 sends the adapter to its empty-string load.
 */
package com.yl.camera.camera.bean;

import java.io.Serializable;

public class CameraFilterBean implements Serializable {

    private String filter_name;
    private int filter_path;

    public String getFilter_name() {
        return filter_name;
    }

    public void setFilter_name(String filter_name) {
        this.filter_name = filter_name;
    }

    public int getFilter_path() {
        return filter_path;
    }

    public void setFilter_path(int filter_path) {
        this.filter_path = filter_path;
    }
}
