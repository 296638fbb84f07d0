package com.yl.vlibrary.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * Ad stand-in: feed ads, shown in a container or handed to a list. No ad service here, so the
 * container stays empty and no ad is ever handed over.
 */
public class Ad_Feed_Utils {

    public interface ListenerAD {
        void success(TTFeedAd ad);
    }

    /**
     * Leaves the container untouched; count and place have no effect.
     */
    public void show_ad(Activity activity, FrameLayout container, String place, int count) {
    }

    /**
     * The listener is never called, so no ad row is ever added to a list.
     */
    public void get_ad(Activity activity, int count, ListenerAD listener, String place) {
    }
}
