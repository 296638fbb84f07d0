/*
 * Ad stand-in for the ad SDK's feed ad (com.bytedance.sdk.openadsdk), which can't be had here: only
 * the type the app passes around. No ad is ever loaded, so no instance exists.
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}
