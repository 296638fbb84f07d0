/*
 * Stand-in for XXPermissions (com.hjq.permissions), which can't be had here: the grant check the app
 * calls, answered by the platform. Requests go through the vlibrary's PermissionManager.
 */
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class XXPermissions {

    /** True when every one of the permissions is granted. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Special permissions get no special check here, unlike XXPermissions.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
