/*
 * Small helpers over a context or an activity: the package name and the screen size in pixels.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The screen's {width, height} in pixels. */
    public static int[] getScreenDispaly(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's metrics give the window's usable size, which may leave out system
        // bars.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
