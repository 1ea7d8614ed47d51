/*
 * Full-screen popup that fans three meal entries out from their resting spot and, when one is
 * tapped, posts a FadAddEventData on the event bus with code 1 for breakfast, 2 for lunch or 3 for
 * dinner before closing. showAtLocation displays the window and then starts the enter animation.
 * The shown flag is set only when that animation ends, and dismiss reads it to decide whether to
 * play the reverse animation first. The exit animation's end callback clears the flag and calls
 * dismiss again, which then notifies the ActionCallback and really closes the window.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.eventData.FadAddEventData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class DietAddPopup extends PopupWindow {
    Context context;
    private LayoutInflater inflater;
    private View contentView;
    private final LinearLayout dinnerLayout;
    private final LinearLayout lunchLayout;
    private final LinearLayout breakfastLayout;
    private final ImageView closeButton;
    /**
     * True only between the end of the enter animation and the end of the exit animation; dismiss
     * reads it to choose between animating out and closing at once.
     */
    private boolean shown = false;
    /**
     * Optional; every use checks it for null before calling.
     */
    ActionCallback callback;

    public DietAddPopup(Context context,ActionCallback callback) {
        super(context);
        this.callback = callback;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_diet_add,null);
        breakfastLayout = (LinearLayout) contentView.findViewById(R.id.ll_breakfast);
        lunchLayout = (LinearLayout) contentView.findViewById(R.id.ll_lunch);
        dinnerLayout = (LinearLayout) contentView.findViewById(R.id.ll_dinner);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        // The close button leaves shown untouched, so when the entries are fully out dismiss plays
        // the exit animation before the window closes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onClosed();
                }
                dismiss();
            }
        });
        dinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dinner posts meal code 3; the breakfast and lunch handlers below post 1 and 2
                // the same way.
                EventBusHelper.post(new FadAddEventData(3));
                if (callback != null){
                    callback.onClosed();
                }
                // Clearing shown before dismissing skips the exit animation, so the window closes
                // right after the meal code is posted.
                shown = false;
                dismiss();
            }
        });
        breakfastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusHelper.post(new FadAddEventData(1));
                if (callback != null){
                    callback.onClosed();
                }
                shown = false;
                dismiss();
            }
        });
        lunchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusHelper.post(new FadAddEventData(2));
                if (callback != null){
                    callback.onClosed();
                }
                shown = false;
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The backdrop color fills the whole window, since width and height are MATCH_PARENT.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B5000000")));
        // Focusable and outside-touchable let back presses and outside touches close the popup
        // through the overridden dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Entries start transparent at their layout position so the enter animation can fade and
        // slide them out; playExitAnimation returns them to this same state.
        dinnerLayout.setAlpha(0);
        breakfastLayout.setAlpha(0);
        lunchLayout.setAlpha(0);
    }

    @Override
    public void dismiss() {
        //展开状态下先播放收起动画，动画结束后再真正关闭
        if (shown){
            playExitAnimation();
        } else{
            // Reached when nothing is expanded, including the second call made from the exit
            // animation's end callback.
            if (callback  != null){
                callback.onClosed();
            }
            super.dismiss();
        }
    }

    private void playEnterAnimation() {
        // All three entries animate for 200 ms, so only breakfast carries a listener, and its end
        // marks the popup as expanded. Offsets are in dp from the layout position; for example,
        // lunch moves 70 dp left and 80 dp up.
        breakfastLayout.animate()
                .setDuration(200)
                .translationX(DensityUtils.dp2px(context, 13))
                .translationY(DensityUtils.dp2px(context, -100)).alpha(1)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shown = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
        lunchLayout.animate()
                .setDuration(200)
                .translationX(DensityUtils.dp2px(context, -70))
                .translationY(DensityUtils.dp2px(context, -80)).alpha(1)
                .start();
        dinnerLayout.animate()
                .setDuration(200)
                .translationX(DensityUtils.dp2px(context, -100))
                .translationY(DensityUtils.dp2px(context, 5)).alpha(1)
                .start();
    }

    private void playExitAnimation() {
        // Animates every entry back to zero translation and alpha; the breakfast listener, set
        // anew here, clears shown and re-enters dismiss so the window closes once the entries are
        // hidden.
        breakfastLayout.animate()
                .setDuration(200)
                .translationX(0)
                .translationY(0).alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shown = false;
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
        lunchLayout.animate()
                .setDuration(200)
                .translationX(0)
                .translationY(0).alpha(0)
                .start();
        dinnerLayout.animate()
                .setDuration(200)
                .translationX(0)
                .translationY(0).alpha(0)
                .start();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown before animating so the entry views are attached; only this show
        // method starts the enter animation.
        super.showAtLocation(parent, gravity, x, y);
        playEnterAnimation();
    }

    /**
     * Notified when the popup closes, both from the button handlers and from dismiss.
     */
    public interface ActionCallback {
        void onClosed();
    }
}
