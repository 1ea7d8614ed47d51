/*
 * Picks a status bar mode once at class load from the SDK level and ROM checks, then colors the
 * status bar and chooses its icon mode through setStatusBarColor. On API 21 and up the window's
 * own status bar color is set; below that, a tagged view is laid under a translucent status bar.
 * Colors brighter than 225 on a 0–255 scale are passed through adjustColor, which depends on the
 * mode. The icon mode then goes to QMUIStatusBarHelper.
 */
package com.pelrorex.tryfits.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtil {

    private static int statusBarMode = 0;

    private static final String TAG_STATUS_BAR = "StatusBarView";
    private static final int NO_COLOR = -1;
    private static final int STYLE_1 = 1;
    private static final int STYLE_2 = 2;// 无效果
    private static final int STYLE_3 = 3;
    private static final int STYLE_4 = 4;
    private static final int TRANSLUCENT_COLOR = Color.parseColor("#20000000");

    static {
        // Below 19 the mode makes setStatusBarColor do nothing. From 19 to 22, EMUI or MIUI get
        // STYLE_4 and others STYLE_3. From 23 on, Oppo or Flyme get STYLE_3 and others STYLE_4.
        if (Build.VERSION.SDK_INT < 19) {
            statusBarMode = STYLE_2;
        } else if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.isEmui() || RomUtils.isMiui()) {
                statusBarMode = STYLE_4;
            } else {
                statusBarMode = STYLE_3;
            }
        } else {
            if (RomUtils.isOppo() || RomUtils.isFlyme()) {
                statusBarMode = STYLE_3;
            } else {
                statusBarMode = STYLE_4;
            }
        }
    }

    @TargetApi(21)
    public static void setStatusBarColor(Activity activity, int color, boolean useTranslucent) {
        if (statusBarMode == STYLE_2) {
            return;
        }
        Window window = activity.getWindow();
        boolean isNeedDarkStatusBarStr = false;
        int colorBrightness = getColorBrightness(color);
        // Weights 15 + 75 + 38 sum to 128, so the shift by 7 divides by 128 and keeps the result
        // in 0–255. White gives 255 × 128 >> 7 = 255, which counts as bright.
        if (colorBrightness > 225) {
            isNeedDarkStatusBarStr = true;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            setStatusBarLollipop(window, color, isNeedDarkStatusBarStr, useTranslucent);
        } else {
            addStatusBarView(window, color, isNeedDarkStatusBarStr, useTranslucent);
        }
        // Light mode is requested only for a bright color in STYLE_4; every other case gets dark
        // mode.
        if (isNeedDarkStatusBarStr && statusBarMode == STYLE_4) {
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        } else {

            QMUIStatusBarHelper.setStatusBarDarkMode(activity);

        }
    }



    public static int getColorBrightness(@ColorInt int color) {
        return (Color.blue(color) * 15 + Color.green(color) * 75 + Color.red(color) * 38) >> 7;
    }


    public static int getDefaultStatusBarColor() {
        return getTranslucentColor();
    }


    public static int getTranslucentColor() {
        return Color.parseColor("#2E000000");

    }

    @TargetApi(19)
    public static void addStatusBarView(Window window, @ColorInt int color, boolean isNeedDarkStatusBarStr, boolean useTranslucent) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        // The tag lets repeated calls reuse one view instead of adding another each time.
        View statusBarView = contentView.findViewWithTag(TAG_STATUS_BAR);
        if (statusBarView == null) {
            statusBarView = new View(window.getContext());
            statusBarView.setTag(TAG_STATUS_BAR);
            int height = ScreenUtils.getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(layoutParams);
            contentView.addView(statusBarView);
        }
        // When translucent, the first content child stops fitting system windows so it draws under
        // the bar.
        contentView.getChildAt(0).setFitsSystemWindows(!useTranslucent);
        statusBarView.setBackgroundColor(isNeedDarkStatusBarStr ? adjustColor(color) : color);

    }


    /**
     * 5.0和以上，直接设置windows的statusBarColor属性
     */
    @TargetApi(21)
    public static void setStatusBarLollipop(Window window, @ColorInt int color, boolean isNeedDarkStatusBarStr, boolean useTranslucent) {
        if (useTranslucent) {
            // Lets the layout extend under the status bar while translucent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The translucent flag must be cleared and the draws-background flag added for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(isNeedDarkStatusBarStr ? adjustColor(color) : color);
    }


    /**
     * STYLE_3 returns the #2E000000 translucent color, STYLE_4 keeps the color, and any other mode
     * returns 0.
     */
    public static int adjustColor(@ColorInt int color) {
        if (statusBarMode == STYLE_3) {
            return getDefaultStatusBarColor();
        }
        if (statusBarMode != STYLE_4) {
            return 0;
        }
        return color;
    }
}
