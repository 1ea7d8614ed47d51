/*
 * Builds its content in code rather than from a layout: a FrameLayout with a centred ProgressBar.
 * The window gets a transparent background and no dimming, so only the spinner shows over the
 * screen. It satisfies LoadingDialogProvider through Dialog's own show and dismiss.
 */
package com.pelrorex.tryfits.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Undecorated dialog holding only a spinning progress indicator, shown while a request runs.
 */
public class LoadingDialog extends Dialog implements LoadingDialogProvider {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout container = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        container.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(container);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim amount of zero leaves the screen behind the spinner fully visible.
            window.setDimAmount(0f);
        }
    }

    /**
     * @return true while the dialog is on screen
     */
    public boolean isLoadingVisible() {
        return isShowing();
    }
}
