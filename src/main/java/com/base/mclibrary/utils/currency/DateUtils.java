package com.base.mclibrary.utils.currency;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateUtils {

    /** Year, month and day, e.g. "2024年05月01日". */
    public static final String FORMAT_YMD2 = "yyyy年MM月dd日";

    /** The time (milliseconds) in the given SimpleDateFormat pattern, in the device's time zone. */
    public static String getTimeString(long millis, String format) {
        // A bad pattern throws IllegalArgumentException. A new formatter is made on each call
        // because SimpleDateFormat isn't thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
