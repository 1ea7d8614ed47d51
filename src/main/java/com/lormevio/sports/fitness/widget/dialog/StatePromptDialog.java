/*
 * Provides a small, centred, square status dialog with an optional icon and an optional message,
 * which closes itself 800 ms after each call to show. The Builder collects the icon, message and
 * text colour. create then inflates the layout, hides whichever part is unset, measures the result
 * and gives both the content and the window a square size whose side is the larger measured
 * dimension. Closing is done by a delayed message to the dialog's own handler.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.WeakHandler;

public class StatePromptDialog extends Dialog {
    private static final int MSG_DISMISS = 1;
    private static final int DISMISS_DELAY_MILLIS = 800;

    // Closes the dialog once the delayed message arrives
    private WeakHandler dismissHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DISMISS) {
                dismiss();
            }
        }
    };

    public StatePromptDialog(Context context) {
        super(context);
    }

    public StatePromptDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        if (dismissHandler != null) {
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MILLIS);
        }
    }

    public static class Builder {
        /**
         * An icon id of 0 or less hides the icon; by default the built-in state icon is shown.
         */
        private static final int DEFAULT_ICON = R.drawable.icon_state_prompt;
        private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#5c5c5c");

        public Context context;
        private String message;
        private int textColor = DEFAULT_TEXT_COLOR;
        private int iconRes = DEFAULT_ICON;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from string
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from Ressource
         */
        public Builder setMessage(@StringRes int message) {
            // Ids of 0 or less give an empty message, which create then hides.
            if (message > 0) {
                this.message = (String) context.getText(message);
            } else {
                this.message = "";
            }
            return this;
        }

        /**
         * Set the message text color
         */
        public Builder setTextColor(@ColorInt int color) {
            textColor = color;
            return this;
        }

        /**
         * Set the message icon
         */
        public Builder setIconRes(@DrawableRes int res) {
            this.iconRes= res;
            return this;
        }

        /**
         * Icon and message are applied before applyLayout because views set to GONE take no space
         * when the layout is measured, so the square's size follows only what is shown. The dialog
         * is cancelable, so the back key can close it before the timed dismiss.
         */
        public StatePromptDialog create() {
            // 获取布局加载类
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化消息框
            StatePromptDialog dialog = new StatePromptDialog(context, R.style.TwoButtonDialog);
            // 得到布局
            View layout = inflater.inflate(R.layout.layout_dialog_state, null);

            applyIcon(layout);

            applyMessage(layout);
            dialog.setCancelable(true);

            applyLayout(dialog, layout);
            return dialog;
        }

        private void applyIcon(View layout) {
            ImageView icon = (ImageView) layout.findViewById(R.id.state_dialog_icon);
            if (iconRes > 0) {
                icon.setImageResource(iconRes);
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        private void applyMessage(View layout) {
            TextView messageTv = (TextView) layout.findViewById(R.id.state_dialog_message);
            // The text colour is applied only when the message is shown; a null or empty message
            // hides the view.
            if (!TextUtils.isEmpty(message)) {
                messageTv.setText(message);
                messageTv.setTextColor(textColor);
            } else {
                messageTv.setVisibility(View.GONE);
            }
        }

        private void applyLayout(StatePromptDialog dialog, View layout) {
            // Measuring with UNSPECIFIED gives the content's natural size; for example, 120 wide
            // by 80 high becomes a 120 by 120 square.
            layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int max = Math.max(layout.getMeasuredHeight(), layout.getMeasuredWidth());
            // The content view gets the same square size that is set on the window below.
            layout.setLayoutParams(new ViewGroup.LayoutParams(max, max));
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            // 窗口宽高都取内容的最大边，显示为正方形
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = max;
            lp.width = max;
            window.setAttributes(lp);
        }

    }
}
