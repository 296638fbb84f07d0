package com.yl.vlibrary.utils;

import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ThemeUtils {

    /** Tints an icon in the given colour. */
    public static void RenderIcon(ImageView imageView, int color) {
        // SRC_IN keeps the icon's alpha and replaces its colour, so transparent areas stay
        // transparent.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
