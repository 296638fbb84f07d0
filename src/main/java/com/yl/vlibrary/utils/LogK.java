/*
 * Writes a message at error level under one fixed tag.
 */
package com.yl.vlibrary.utils;

import android.util.Log;

public class LogK {

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e("LogK", String.valueOf(msg));
    }
}
