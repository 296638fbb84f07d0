package com.base.mclibrary.utils.currency;

import java.util.List;

/**
 * Small checks shared by the screens.
 */
public class Utils {

    /** True for a null or empty list. */
    public static boolean isEmptyList(List<?> list) {
        // Null counts as empty, so callers need no null check of their own.
        return list == null || list.isEmpty();
    }
}
