/*
 * Serializable model for one photo entry, holding its name, path, date and duration as strings
 * plus a check flag; of the shown adapters only CameraPuzzleAdapter reads it, and only through
 * get_path.
 */
package com.yl.camera.camera.bean;

import java.io.Serializable;

public class CameraPuzzleBean implements Serializable {
    private String _duration;
    private String _date;
    private String _name;//名称
    private String _path;//路径
    /**
     * False until set_check is called.
     */
    private boolean _check;

    public String get_duration() {
        return _duration;
    }

    public void set_duration(String _duration) {
        this._duration = _duration;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_path() {
        return _path;
    }


    public void set_path(String path) {
        this._path = path;
    }

    public boolean is_check() {
        return _check;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }
}
