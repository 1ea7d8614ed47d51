/*
 * Sets or clears the light-status-bar flag on an activity's window so the status bar icons
 * contrast with the bar's colour. Both public methods reduce to setLightStatusBar and report
 * whether anything changed.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar icon colour (dark icons for a light bar, light icons for a dark bar), for StatusBarUtil
 * and StatusBarHelper.
 */
public class QMUIStatusBarHelper {

    /**
     * Dark status bar icons and text, for a light status bar colour.
     *
     * @return false when the platform cannot change the icon colour
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        return setLightStatusBar(activity.getWindow(), true);
    }

    /**
     * Light status bar icons and text, for a dark status bar colour.
     *
     * @return false when the platform cannot change the icon colour
     */
    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightStatusBar(activity.getWindow(), false);
    }

    private static boolean setLightStatusBar(Window window, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; below that nothing is changed and
        // false is returned.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        View decorView = window.getDecorView();
        // Starts from the current flags so fullscreen or layout flags set elsewhere survive; only
        // the light bit is set or cleared.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }
}
