package com.yl.vlibrary.ad;

import android.app.Activity;

/**
 * Ad stand-in: the interstitial ("screen") ad shown when a scan starts. No ad service here, so
 * nothing is loaded or shown.
 */
public class Ad_Screen_Utils {

    /**
     * Returns at once without touching the activity.
     */
    public void init(Activity activity) {
    }
}
