package com.pelrorex.tryfits.common.utils;

import android.app.Activity;

/**
 * A screen opened for result (request code 0) came back with RESULT_OK: the content of this
 * screen may have changed, so this screen in turn reports RESULT_OK to the one that opened it.
 */
public class ActivityResultUtils {

    public static void handleResult(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
    }
}
