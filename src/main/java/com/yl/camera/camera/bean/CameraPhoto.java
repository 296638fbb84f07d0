package com.yl.camera.camera.bean;

import java.io.Serializable;

/**
 * A photo handed to the editor in a list under "photos"; the editor reads its path.
 */
public class CameraPhoto implements Serializable {
    /**
     * Must stay Serializable, as it travels inside the "photos" list.
     */
    public String path;
}
