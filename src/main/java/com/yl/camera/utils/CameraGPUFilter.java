package com.yl.camera.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * The GPUImage filter for a filter code of the photo editor's list; each call makes a new filter,
 * which the caller then tunes.
 */
public class CameraGPUFilter {

    /**
     * Codes as the editor's filter list numbers them. Only these five get a filter class of their
     * own.
     */
    private static final int BRIGHTNESS = 7;
    private static final int CONTRAST = 9;
    private static final int SATURATION = 10;
    private static final int KUWAHARA = 34;
    private static final int LEVELS = 35;

    /**
     * Codes without a filter class of their own here (the others of the editor's list) get the
     * plain filter, which leaves the picture as it is.
     */
    public static GPUImageFilter getGPUImageFilter(int code) {
        switch (code) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case KUWAHARA:
                return new GPUImageKuwaharaFilter();
            case LEVELS:
                return new GPUImageLevelsFilter();
            default:
                // A pass-through filter, so the caller always gets a non-null filter to tune.
                return new GPUImageFilter();
        }
    }
}
