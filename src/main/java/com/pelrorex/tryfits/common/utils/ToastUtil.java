/*
 * Keeps one shared Toast: the first call creates it with the application context, and later calls
 * replace its text and duration before showing it again. A new message therefore replaces the one
 * on screen instead of queueing behind it.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * 一个全局的toast。
 */

public class ToastUtil {

    private static final String TAG = "ToastUtil";

    /**
     * Holds only an application context, so it never keeps an activity alive.
     */
    private static Toast toast;

    public static void showToast(Context context, int resId) {
        // The int id is boxed to match the Integer overload, which resolves the string before
        // showing it.
        showToast(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param context  context
     * @param resId    res id
     * @param duration toast duration
     */
    public static void showToast(Context context, Integer resId, int duration) {
        String msg = context.getResources().getString(resId);
        showToast(context.getApplicationContext(), msg, duration);
    }

    /**
     * @param context  context
     * @param msg      a string
     * @param duration toast duration
     */
    public static void showToast(@NonNull Context context, @NonNull String msg, int duration) {
        if (toast == null) {
            // Created once; later messages go through setText on this same instance.
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            //如果不为空，则直接改变当前toast的文本
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
