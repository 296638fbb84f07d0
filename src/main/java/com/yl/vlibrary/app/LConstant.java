package com.yl.vlibrary.app;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Permissions the screens ask for, and what they hand on to each other.
 */
public class LConstant {

    /** When set, a screen without its permission asks for it at once instead of showing its panel. */
    public static boolean isFirstEnter;

    /** A picture handed from the camera to the photo editor (type "bitmap"). */
    public static Bitmap bitmap;

    public static String getStorePermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static String getStoreWritePermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /** All-files access where the system has it, plain storage writing before. */
    public static String getFileManagerPermission() {
        // The all-files permission is used from API 30 (R) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Manifest.permission.MANAGE_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
