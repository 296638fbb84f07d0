/*
 * Serializable row model for CameraRahmenAdapter; _path is an int drawable resource id, not a file
 * path, and goes straight to getDrawable.
 */
package com.yl.camera.camera.bean;

import java.io.Serializable;

public class CameraRahmenBean implements Serializable {

    private String _name;
    private int _path;

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public int get_path() {
        return _path;
    }

    public void set_path(int _path) {
        this._path = _path;
    }
}
