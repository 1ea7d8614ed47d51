/*
 * Wraps any caller-built view in a dialog with no title and a transparent window. Its width is
 * fixed once, at construction, as a share of the screen width. It can only be created through
 * Builder, which gathers the view and the ratio.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog showing a caller-supplied view, sized to a fraction of the screen width.
 */
public class MessageDialog extends Dialog {

    private MessageDialog(Context context, View contentView, float widthRatio) {
        super(context);
        // Must come before setContentView, because window features can't be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Transparent, so only the content view's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // For example, a 1080 px wide screen with ratio 0.73 gives 788.4, truncated to 788 px.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        /**
         * The default of 1.0 makes the dialog as wide as the screen.
         */
        private float widthRatio = 1.0f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Width of the dialog as a fraction of the screen width, e.g. 0.73.
         */
        public Builder setWidthRatio(float ratio) {
            this.widthRatio = ratio;
            return this;
        }

        public MessageDialog build() {
            // Each call creates a new dialog from the current settings.
            return new MessageDialog(context, contentView, widthRatio);
        }
    }
}
