package com.yl.vlibrary.view;

import android.content.Context;

public class ScreenUtils {

    /** Pixels for a length given in percent of the screen width. */
    public static int getPxWithPcScale(Context context, float percent) {
        // Rounded to the nearest pixel: 5 on a 1080 px wide screen gives 54.
        return Math.round(context.getResources().getDisplayMetrics().widthPixels * percent / 100f);
    }
}
