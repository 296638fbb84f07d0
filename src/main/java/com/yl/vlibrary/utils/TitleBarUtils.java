package com.yl.vlibrary.utils;

import android.app.Activity;
import android.view.View;

import com.yl.vlibrary.base.VBaseActivity;

/**
 * Called before super.onCreate: both only set what the base activity and the window read later.
 */
public class TitleBarUtils {

    public static void hideTitle(boolean hide, Activity activity) {
        // Only VBaseActivity reads the flag, and only in onCreate, so this has to run before it.
        // Other activities are left as they are.
        if (activity instanceof VBaseActivity) {
            ((VBaseActivity) activity).setShowTitleBar(!hide);
        }
    }

    /** Dark status-bar icons, for a light screen. */
    public static void setDarkFont(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR keeps the visibility flags already set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
