package com.yl.vlibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application: hands out its context and keeps track of the activity on top, which
 * PermissionManager and the views that have no activity of their own ask for.
 */
public class LApp extends Application {

    private static LApp instance;
    private static Activity activityTop;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getContext return null until this has run.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // An activity counts as top from creation, before it is resumed.
                activityTop = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Points back at an activity when it returns to the front.
                activityTop = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the top one is cleared, so an older activity finishing does not drop the
                // current one. Until the next create or resume, getActivityTop returns null.
                if (activityTop == activity) {
                    activityTop = null;
                }
            }
        });
    }

    public static LApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Activity getActivityTop() {
        return activityTop;
    }

    /**
     * Height of the status bar, the space a screen leaves above its own top bar.
     */
    public int getSpaceHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and the height is then 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
