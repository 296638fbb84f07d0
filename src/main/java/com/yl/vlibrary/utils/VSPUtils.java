/*
 * Every value is stored in the app-private preferences file named by NAME.
 */
package com.yl.vlibrary.utils;

import android.content.Context;

/**
 * The library's saved settings.
 */
public class VSPUtils {

    private static final String NAME = "vlibrary";

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background and returns at once, and the new value can be
        // read right away.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
