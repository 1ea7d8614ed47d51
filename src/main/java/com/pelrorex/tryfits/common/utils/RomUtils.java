/*
 * Detects MIUI, EMUI, Flyme and Oppo ROMs. Three of the checks read system properties through
 * reflection on the hidden SystemProperties class, while Flyme is recognised from the build
 * display string.
 */
package com.pelrorex.tryfits.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor ROM the device runs, from the ROM's own system properties and, for Oppo, the
 * maker in android.os.Build; StatusBarUtil picks its status bar style from it.
 */
public class RomUtils {

    public static boolean isMiui() {
        // isEmpty treats a failed lookup (null) and an empty property value alike as absent.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        // Lower-casing first makes the match case-insensitive, so "Flyme OS" matches.
        return display != null && display.toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    private static String getSystemProperty(String key) {
        // Any reflection failure, whether a missing class, a missing method or denied access, ends
        // in null, so the ROM checks answer false.
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
