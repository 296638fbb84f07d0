package com.yl.vlibrary.ad.util;

import android.app.Activity;

/**
 * Ad stand-in: tells whether an ad type (e.g. "GMNativeAd") is enabled. No ad service here, so none
 * is.
 */
public class ADUtils {

    public ADUtils(String adType, Activity activity) {
    }

    /**
     * Always false, so callers take their branch without ads.
     */
    public boolean regex() {
        return false;
    }
}
