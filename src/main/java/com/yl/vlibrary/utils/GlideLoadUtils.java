package com.yl.vlibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide.
 */
public class GlideLoadUtils {

    /** Loads a path, uri, resource id, bitmap or file into the view. */
    public static void loadResource(Context context, Object source, ImageView imageView) {
        // Glide ties the request to the context's lifecycle and refuses a destroyed activity.
        Glide.with(context).load(source).into(imageView);
    }

    /** Loads the path into Glide's cache, for a view to show it at once later. */
    public static void loadResource(Context context, String path) {
        // Loads without a view. A later load of the same path can then come from the cache.
        Glide.with(context).load(path).preload();
    }
}
