package com.yl.vlibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class VLibFileUtil {

    /**
     * The app's folder on external storage for one kind of work (e.g. "Photo"):
     * &lt;external storage&gt;/&lt;app name&gt;/&lt;folder&gt;, made if missing. No trailing slash.
     */
    public static String getAppNamePath(Context context, String folder) {
        // The folder is named after the app's label, so changing the label moves where works go.
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        File dir = new File(new File(Environment.getExternalStorageDirectory(), appName), folder);
        // mkdirs also makes the app-name folder; an existing folder is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
