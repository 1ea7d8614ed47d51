/*
 * Shows a full-width popup with a transparent background at the top of an activity, holding a
 * gift's icon and name taken from a ChatMsg. After a fixed delay it closes itself and finishes the
 * host activity. The constructor inflates the layout, sets up the window and binds the views, in
 * that order. Binding also starts the 1200 ms timer, so the countdown begins at construction, not
 * at show().
 */
package com.lormevio.sports.fitness.widget.dialog2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.ChatMsg;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class GiftDialog extends PopupWindow{

    private ImageView giftImageView;
    private TextView giftNameView;

    private Activity activity;
    private ChatMsg chatMsg;

    public GiftDialog(@NonNull Activity activity,ChatMsg giftMsg) {
        super(activity);
        this.activity = activity;
        this.chatMsg = giftMsg;
        View contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        initWindow(contentView);
        initViews(contentView);
    }

    /**
     * Because the constructor calls this, an override in a subclass runs before that subclass's
     * own field initializers.
     */
    protected int getLayoutId(){
        return R.layout.dialog_send_gift_main_layout;
    }

    private void initWindow(View view){
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.BottomUpStyle);

        //获取焦点
        setFocusable(true);
        setTouchable(true);
        // With focusable also set, a touch outside the popup can close it before the timer does.
        setOutsideTouchable(true);

        //设置背景色 默认透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //解决模式对话框 被软键盘遮挡问题
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private void initViews(final View view){
        giftImageView = (ImageView)view.findViewById(R.id.giftImageView);
        giftNameView = (TextView)view.findViewById(R.id.giftNameTv);
        Glide.with(activity)
                .load(chatMsg.getGiftIconUrl())
                .dontAnimate()
                .centerCrop()
                .into(giftImageView);
        // Concatenating with an empty string turns a null content into the text "null" instead of
        // throwing.
        giftNameView.setText(chatMsg.getContent()+"");
        // 1.2秒后退出
        Flowable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerUtils.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The timer fires 1200 ms after construction whether or not show() was
                        // called, and observeOn puts this on the main thread before either call
                        // touches the UI.
                        activity.finish();
                        GiftDialog.this.dismiss();
                    }
                });
    }


    @Override
    public void dismiss() {
        // Restores full opacity on the activity window and clears dimming before the popup closes.
        setWindowAlpha(1f);
        super.dismiss();
    }

    public void show(){
        // Forces alpha 1, so this popup never dims the activity behind it, and anchors it at
        // Gravity.TOP of the decor view with zero offsets.
        setWindowAlpha(1f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        // Any alpha other than exactly 1.0 turns on FLAG_DIM_BEHIND; this class only ever passes
        // 1f, so the flag is always cleared.
        if (alpha != 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(layoutParams);
    }




}
