/*
 * Base for full-screen dialogs whose subclasses name a layout through getLayoutResId. onCreate
 * stretches the window to match its parent, with gravity TOP and no decor padding. It then
 * inflates the layout and sets it as content sized to the display width by the display height
 * minus the status bar height read at construction.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelrorex.tryfits.common.utils.ScreenUtils;

public class BaseDialog extends Dialog {

    protected Context context;
    /**
     * Measured once in each constructor and subtracted from the display height in
     * createLayoutParams.
     */
    private int statusBarHeight = 0;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(attributes);

        // getLayoutResId returns -1 here, so a subclass must override it before onCreate runs;
        // inflating -1 throws Resources.NotFoundException.
        setContentView(LayoutInflater.from(context).inflate(getLayoutResId(), null, false), createLayoutParams());
    }

    /**
     * 创建幕布内容布局
     * @return 布局参数
     */
    @NonNull
    private FrameLayout.LayoutParams createLayoutParams() {
        DisplayMetrics metrics = getScreenMetrics();
        // Example: a 1080x1920 display with a 72 px status bar gives content of 1080x1848.
        return new FrameLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels - statusBarHeight);
    }

    /**
     * 获取屏幕参数
     * @return 屏幕参数
     */
    @NonNull
    private DisplayMetrics getScreenMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Subclass hook, read only in onCreate.
     */
    protected int getLayoutResId() {
        return -1;
    }
}
