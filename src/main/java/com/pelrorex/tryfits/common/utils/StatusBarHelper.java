/*
 * Sets a screen's status bar colour and icon shade. setStatusBarColor hands the work to
 * StatusBarUtil, while setStatusBar colours the window itself and then asks QMUIStatusBarHelper
 * for dark or light icons.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour for screens; colouring is done by StatusBarUtil.
 */
public class StatusBarHelper {

    /**
     * @param fitsSystemWindows false lets the content draw under the status bar
     */
    public static void setStatusBarColor(Activity activity, int color, boolean fitsSystemWindows) {
        // StatusBarUtil receives the opposite flag, so fitsSystemWindows true is passed as false.
        StatusBarUtil.setStatusBarColor(activity, color, !fitsSystemWindows);
    }

    /**
     * Colours the status bar and chooses its icon colour.
     *
     * @param translucent  draw the content under the status bar
     * @param darkIcons    dark icons (for a light bar) instead of light ones
     */
    public static void setStatusBar(Activity activity, int color, boolean translucent, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        // The window's status bar colour shows only with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both are adjusted before the colour.
        // setStatusBarColor needs API 21, hence the early return above.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        if (translucent) {
            View decorView = window.getDecorView();
            // These flags are only ever added here, so passing false leaves any layout flags set
            // earlier unchanged.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Below API 23 both calls return false without changing anything, so the icons keep their
        // current shade.
        if (darkIcons) {
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(activity);
        }
    }
}
