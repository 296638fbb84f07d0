package com.yl.vlibrary.utils;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.permissions.XXPermissions;
import com.yl.vlibrary.app.LApp;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for permissions on behalf of the activity on top: onGranted at once when they are held,
 * otherwise the explanation is shown, the system asks, and onGranted or onDenied follows.
 */
public class PermissionManager {

    /**
     * Each request gets its own registry key, such as "vlibrary_permission_3", so requests in
     * flight never share a callback.
     */
    private static final AtomicInteger requests = new AtomicInteger();

    public interface PermissionCallBack {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(String permission, String explanation, PermissionCallBack callBack) {
        // Needs an activity on top that is a ComponentActivity; see LApp.getActivityTop.
        requestPermissions(LApp.getActivityTop(), new String[]{permission}, explanation, callBack);
    }

    /**
     * The base screens' form: result runs when the permissions are held or the request ends, granted
     * or not; on a refusal refused runs first.
     */
    public static void requestPermissions(Activity activity, String[] permissions, String explanation, Runnable refused, Runnable result) {
        requestPermissions(activity, permissions, explanation, new PermissionCallBack() {
            @Override
            public void onGranted() {
                result.run();
            }

            @Override
            public void onDenied() {
                // refused must run before result; the base screens rely on this order.
                refused.run();
                result.run();
            }
        });
    }

    /**
     * @param explanation shown before the system asks; null shows nothing
     */
    public static void requestPermissions(Activity activity, String[] permissions, String explanation, PermissionCallBack callBack) {
        // Every permission must already be held to skip the request.
        if (XXPermissions.isGranted(activity, permissions)) {
            callBack.onGranted();
            return;
        }
        if (explanation != null) {
            // The explanation is only a toast; the system prompt follows immediately either way.
            Toast.makeText(activity, explanation, Toast.LENGTH_LONG).show();
        }
        // The array lets the callback reach the launcher, which is not yet assigned when the
        // lambda is created.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // This register form without a lifecycle may be called at any time, unlike
        // registerForActivityResult. It stays registered until unregister is called. The activity
        // must be a ComponentActivity.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "vlibrary_permission_" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Unregistered first, so the registration is freed whatever the outcome.
                    launcher[0].unregister();
                    // Checked again instead of reading the result map, so a partial grant counts
                    // as a denial.
                    if (XXPermissions.isGranted(activity, permissions)) {
                        callBack.onGranted();
                    } else {
                        callBack.onDenied();
                    }
                });
        launcher[0].launch(permissions);
    }
}
