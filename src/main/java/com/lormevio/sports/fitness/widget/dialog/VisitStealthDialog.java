/*
 * Shows a bottom dialog with one stealth-visit action whose icon and label reflect the stealthed
 * flag. Tapping the action notifies StealthListener and then dismisses the dialog. Showing and
 * dismissing fade the activity window's alpha between 1.0 and 0.7 over 350 ms.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

public class VisitStealthDialog extends BottomBaseDialog implements View.OnClickListener {

    private TextView visitText;
    private ImageView visitImage;

    /**
     * Picks the icon: true uses visit_show_icon, false visit_stealth_icon.
     */
    private boolean stealthed;

    private StealthListener stealthListener;

    private Activity activity;

    public VisitStealthDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_action_main_layout;
    }

    /**
     * Must be called after onViewCreated, because it dereferences visitText and visitImage.
     */
    public void setStealthed(boolean stealthed) {
        this.stealthed = stealthed;
        visitText.setText(stealthed ? "已隐身" : "隐身访问");
        visitImage.setImageResource(stealthed ? R.drawable.visit_show_icon : R.drawable.visit_stealth_icon);
    }

    @Override
    protected void onViewCreated(View view) {
        visitText = view.findViewById(R.id.visitTv);
        visitImage = view.findViewById(R.id.visitImage);
        view.findViewById(R.id.stealthView).setOnClickListener(this);
        // Only the icon is set from stealthed here; the label keeps the layout's text until
        // setStealthed runs.
        visitImage.setImageResource(stealthed ? R.drawable.visit_show_icon : R.drawable.visit_stealth_icon);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stealthView) {
            // The listener runs before dismiss, while the dialog is still showing.
            if (stealthListener != null) {
                stealthListener.onStealthClick();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Restores full window alpha while the dialog closes; the animator keeps running after the
        // dismiss.
        animateAlpha(0.7f, 1f);
        super.dismiss();
    }

    public void showFromBottom() {
        // Dims the activity window to 0.7 while the dialog is shown at the bottom of the decor
        // view.
        animateAlpha(1.0f, 0.7f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void animateAlpha(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setWindowAlpha(value);
            }
        });
        animator.start();
    }

    /**
     * Changes the activity window, not the dialog. Values other than 1.0 add FLAG_DIM_BEHIND, and
     * exactly 1.0, reached on the last frame of the closing fade, clears it.
     */
    private void setWindowAlpha(float value) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = value;
        if (value != 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    public void setStealthListener(StealthListener stealthListener) {
        this.stealthListener = stealthListener;
    }

    /**
     * Implemented by the caller to act on a tap of the stealth action; the dialog does not change
     * stealthed on its own.
     */
    public interface StealthListener {
        void onStealthClick();
    }
}
