/*
 * Builds and shows the app's prompt dialogs: two-button OptionDialogs, one variant with a
 * cancelable flag the caller chooses, and a SingleButtonDialog without a title. Both two-button
 * entry points share buildOptionDialog, so they always put the same texts and listeners in the
 * same slots; only the cancelable variant changes the dialog after building.
 */
package com.lormevio.sports.fitness.dialog;

import android.content.Context;
import android.view.View;

import com.lormevio.sports.fitness.widget.dialog.OptionDialog;
import com.lormevio.sports.fitness.widget.dialog.SingleButtonDialog;

/**
 * 通用提示弹窗
 */
public class DialogHelper {

    /**
     * 两个按钮的提示弹窗。The negative button is on the left and the positive one on the right; a
     * null listener leaves that button doing nothing beyond what the dialog itself does.
     */
    public static void showOptionDialog(Context context, String title, String message,
                                        String negativeText, View.OnClickListener negativeListener,
                                        String positiveText, View.OnClickListener positiveListener) {
        buildOptionDialog(context, title, message, negativeText, negativeListener, positiveText, positiveListener).show();
    }

    /**
     * The same dialog, but the caller decides whether back or an outside tap may close it.
     */
    public static void showOptionDialogWithCancelable(Context context, boolean cancelable, String title, String message,
                                                      String negativeText, View.OnClickListener negativeListener,
                                                      String positiveText, View.OnClickListener positiveListener) {
        OptionDialog dialog = buildOptionDialog(context, title, message, negativeText, negativeListener, positiveText, positiveListener);
        // Set before show() so the choice is in force from the moment the dialog appears; the
        // plain variant leaves the dialog's own default.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 单个按钮的提示弹窗，没有标题。
     */
    public static void showSingleButtonDialog(Context context, String content, String buttonText,
                                              View.OnClickListener listener) {
        // The listener goes to the builder as given, null included, and no cancelable flag is set
        // here.
        SingleButtonDialog dialog = new SingleButtonDialog.SingleButtonDialogBuilder(context)
                .setContent(content)
                .setButtonText(buttonText)
                .setOnButtonClickListener(listener)
                .build();
        dialog.show();
    }

    /**
     * Only builds the dialog and leaves showing it to the caller, which lets
     * showOptionDialogWithCancelable change it first. Each call makes a new dialog, so nothing is
     * reused between prompts.
     */
    private static OptionDialog buildOptionDialog(Context context, String title, String message,
                                                  String negativeText, View.OnClickListener negativeListener,
                                                  String positiveText, View.OnClickListener positiveListener) {
        return new OptionDialog.OptionDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeText(negativeText)
                .setNegativeListener(negativeListener)
                .setPositiveText(positiveText)
                .setPositiveListener(positiveListener)
                .build();
    }
}
