package com.yl.videocut.utils;

import com.yl.vlibrary.utils.LogK;

/**
 * The video part's log, the same as the library's LogK (LogKK.e(String)).
 */
public class LogKK extends LogK {
}
