package com.yl.vlibrary.ad;

/**
 * Ad stand-in: the feed ad id in turn. No ad service here, so there is no feed id.
 */
public class LoopAd {

    public static String getCurrentFeedID() {
        // Always the empty string: there is no feed id to hand out.
        return "";
    }
}
