/*
 * Stand-in for the camera library's filter list (com.atech.glcamera.utils.FilterFactory): only the
 * filter names Camera_Activity2 offers.
 */
package com.atech.glcamera.utils;

public class FilterFactory {

    public enum FilterType {
        Original, Beauty, Healthy, Sakura, Sunrise, Calm, Amaro, WhiteCat, Romance, Sunset, Latte, Warm,
        Antique, Cool, Brannan
    }
}
