/*
 * Shows a full-screen popup over a tinted background that reports a received count, with a suffix
 * appended to the number in the text view. Tapping the success image closes the popup, and every
 * call to dismiss first notifies an optional listener and then closes the window.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

public class ReceiverSuccessPopup extends PopupWindow {

    DismissListener dismissListener;

    /**
     * The context is used only to inflate the layout. Turning clipping off lets the window extend
     * beyond the screen edges instead of being clipped to them.
     */
    public ReceiverSuccessPopup(@NonNull Context context, int count) {
        super();
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_tb_receiver, null);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B5000000")));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        ImageView iv_success = (ImageView) v.findViewById(R.id.iv_success);
        TextView textView = (TextView) v.findViewById(R.id.tv_numbe);

        iv_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textView.setText(count + "个");

    }

    @Override
    public void dismiss() {
        // The listener runs before the window is removed, whether dismiss came from the image tap
        // or from elsewhere.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
