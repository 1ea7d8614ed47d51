/*
 * Thin wrapper over android.util.Log with one method per level, each checking the shared static
 * flag logEnabled before writing.
 */
package com.lormevio.push.utils;

import android.util.Log;

/**
 * Logger of the push module; every call is dropped while logEnabled is false
 * (see LormevioPushManager.setLogEnabled).
 */
public class LogUtils {

    /**
     * Public, static and mutable, so one assignment switches logging for every caller in the
     * process; it starts true.
     */
    public static boolean logEnabled = true;

    public static void verbose(String tag, String msg) {
        if (logEnabled) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
