/*
 * Builds an AlertDialog with a single positive button. SingleButtonDialogBuilder stores the title,
 * text, button text, listener and cancelable flag; build() applies them to a new dialog and adapts
 * the View listener to a dialog-button listener. A null title or text is passed through unchanged.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog with a title and/or a text and a single button; the button closes the dialog and then
 * calls its listener, if any.
 */
public class SingleButtonDialog extends AlertDialog {

    private SingleButtonDialog(Context context) {
        super(context);
    }

    public static class SingleButtonDialogBuilder {
        private final Context context;
        private String title;
        private String content;
        private String buttonText;
        private View.OnClickListener buttonListener;
        /**
         * True by default, so the back key and outside touches can close the dialog unless the
         * caller turns this off.
         */
        private boolean cancelable = true;

        public SingleButtonDialogBuilder(Context context) {
            this.context = context;
        }

        public SingleButtonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SingleButtonDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public SingleButtonDialogBuilder setButtonText(String text) {
            this.buttonText = text;
            return this;
        }

        public SingleButtonDialogBuilder setOnButtonClickListener(View.OnClickListener listener) {
            this.buttonListener = listener;
            return this;
        }

        public SingleButtonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SingleButtonDialog build() {
            // Final so the inner listener can fetch this dialog's button when clicked.
            final SingleButtonDialog dialog = new SingleButtonDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setCancelable(cancelable);
            // Copied at build time, so calling the setter afterwards does not change a dialog
            // already built.
            final View.OnClickListener listener = buttonListener;
            dialog.setButton(BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        // The listener gets the positive Button as its View; a null listener
                        // leaves only the default dismissal.
                        listener.onClick(dialog.getButton(BUTTON_POSITIVE));
                    }
                }
            });
            return dialog;
        }
    }
}
