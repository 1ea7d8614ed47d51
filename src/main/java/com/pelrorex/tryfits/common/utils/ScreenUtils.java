/*
 * Reads the status and navigation bar heights from the platform's own dimension resources, and
 * measures the bottom bar actually shown by comparing display sizes.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

/**
 * Heights of the system bars.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * @return the height of the navigation bar actually shown at the bottom of the activity's
     * display: the real display height minus the usable height, 0 when there is none
     */
    public static int getBottomBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point usable = new Point();
        Point real = new Point();
        display.getSize(usable);
        display.getRealSize(real);
        // getSize leaves out system decorations and getRealSize includes them, so 2340 real and
        // 2200 usable gives 140. Math.max keeps the result from going negative.
        return Math.max(0, real.y - usable.y);
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, and that case yields 0
        // instead of a failed lookup.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
