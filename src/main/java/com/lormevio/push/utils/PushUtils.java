/*
 * Looks up each channel's push id in the app's default SharedPreferences under a fixed key, and
 * returns null when no value was ever stored there.
 */
package com.lormevio.push.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the push ids that the app's PushCallback stored per channel (PUSH_ID_KEY_FOR_*) in the
 * app's default preferences.
 */
public class PushUtils {

    /**
     * These strings must match the keys the ids are written under; a mismatch reads as null rather
     * than failing.
     */
    private static final String KEY_GETUI = "PUSH_ID_KEY_FOR_GETUI";
    private static final String KEY_EMUI = "PUSH_ID_KEY_FOR_EMUI";
    private static final String KEY_MIUI = "PUSH_ID_KEY_FOR_MIUI";

    public static String getClientId(Context context) {
        return getPushId(context, KEY_GETUI);
    }

    public static String getHuaweiId(Context context) {
        return getPushId(context, KEY_EMUI);
    }

    public static String getMiId(Context context) {
        return getPushId(context, KEY_MIUI);
    }

    private static String getPushId(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
