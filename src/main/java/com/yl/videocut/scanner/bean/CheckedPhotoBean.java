package com.yl.videocut.scanner.bean;

import java.io.Serializable;

/**
 * One photo or video picked from the device; Serializable so the selection can be handed to the
 * editors.
 */
public class CheckedPhotoBean implements Serializable {
    /** Length of a video in milliseconds, as text. */
    private String _duration;
    /** When the item was ticked, in milliseconds, as text. */
    private String _date;
    private String _name;
    private String _path;
    private boolean _check;

    public String getDuration() {
        return _duration;
    }

    public void setDuration(String duration) {
        this._duration = duration;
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

    public void set_path(String _path) {
        this._path = _path;
    }

    public boolean is_check() {
        return _check;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }
}
