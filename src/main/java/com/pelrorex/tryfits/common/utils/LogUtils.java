/*
 * Sends debug, info and error messages and exceptions to the Android log, but only while the
 * shared debug switch is on.
 */
package com.pelrorex.tryfits.common.utils;

import android.util.Log;

import com.pelrorex.tryfits.common.application.CommonApplication;

/**
 * Logger of the common library and the app. Messages go to android.util.Log only while
 * CommonApplication.DEBUG is set; a call without a tag logs under TAG.
 */
public class LogUtils {

    private static final String TAG = "Tryfits";

    /**
     * Reads the flag on every call, so changing DEBUG later takes effect at once.
     */
    private static boolean enabled() {
        return CommonApplication.DEBUG;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logException(String tag, Exception exception) {
        if (enabled()) {
            // The exception's toString becomes the message, and passing the exception itself adds
            // its stack trace.
            Log.e(tag, String.valueOf(exception), exception);
        }
    }
}
