/*
 * Holds an int filter image and its name in public, mutable fields.
 */
package com.yl.camera.camera.bean;

public class CameraFilterInfo {
    public int filterImg = 0;
    public String filterName = "";

    public CameraFilterInfo(int filterImg, String filterName) {
        this.filterImg = filterImg;
        this.filterName = filterName;
    }
}
