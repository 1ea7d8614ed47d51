/*
 * Builds an AlertDialog with a title, a message and up to two buttons, each shown only when its
 * text is set. OptionDialogBuilder collects the texts and View.OnClickListener callbacks, then
 * build() adds the buttons. The private setButton adapts each View listener to the dialog-button
 * listener the platform expects.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog with a title, a message and one or two buttons. A button closes the dialog and then calls
 * the listener given for it, if any; the negative button appears only when it has a text.
 */
public class OptionDialog extends AlertDialog {

    private OptionDialog(Context context) {
        super(context);
    }

    /**
     * The click goes to the listener as a View: the dialog's button for which, fetched when
     * clicked. The platform's which argument (w) is ignored.
     */
    private void setButton(final int which, String text, final View.OnClickListener listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                // A null listener is allowed; the button then only closes the dialog, as
                // AlertDialog buttons do.
                if (listener != null) {
                    listener.onClick(getButton(which));
                }
            }
        });
    }

    public static class OptionDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public OptionDialogBuilder(Context context) {
            this.context = context;
        }

        public OptionDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public OptionDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public OptionDialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public OptionDialogBuilder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public OptionDialogBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public OptionDialogBuilder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public OptionDialog build() {
            OptionDialog dialog = new OptionDialog(context);
            // Null title and message are passed through as they are.
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A listener set without its text is never attached.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
