/*
 * Offers a bottom sheet of share targets for one bitmap and hands the chosen target to the share
 * library's ShareAction. Each constructor builds a ShareData with the image and a caption, then
 * inflates the layout, sets up the window and wires the buttons. A tap picks a platform in
 * onClick, sends through shareNow, then dismisses the popup whatever was tapped. Results come back
 * through shareListener, which shows a toast and relays to the optional public listener. show()
 * and dismiss() animate the activity window's alpha between 1.0 and 0.7 over 350 ms, dimming the
 * screen behind the sheet.
 */
package com.lormevio.sports.fitness.widget.dialog2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.share.ShareData;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialog2 extends PopupWindow implements View.OnClickListener {

    private View shareToTryView;
    private View tryImageView;
    private View qqImageView;
    private View weiboImageView;
    private View wechatImageView;
    private View friendImageView;

    private View cancelButton;

    private ShareData shareData;

    private Activity activity;
    /**
     * Optional outside callback; it may stay null because every relay in shareListener checks for
     * null first.
     */
    public UMShareListener listener;

    /**
     * This callback is passed to every ShareAction; only a successful share reports to
     * TaskManager, while errors and cancels just toast and relay.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "分享成功");

            if (listener != null) listener.onResult(platform);
            TaskManager.getInstance(activity).reportDefaultEvent();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(activity, "分享失败");

            if (listener != null) listener.onError(platform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "取消分享");

            if (listener != null) listener.onCancel(platform);
        }
    };

    /**
     * The caption is a fixed prefix plus the moment title; it only reaches the platform for SINA,
     * because shareNow clears it for the others.
     */
    public ShareDialog2(Activity activity,Bitmap bitmap,MomentModel momentModel){
        this.activity = activity;
        shareData = new ShareData();
        shareData.setImage(new UMImage(activity, bitmap));
        shareData.setContent("我在Try"+momentModel.getTitle());
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_action_share_main_layout, null, false);
        initWindow(view);
        initViews(view);
    }

    /**
     * Same as the moment constructor but takes the caption suffix directly; a null content gives
     * the prefix followed by "null".
     */
    public ShareDialog2(Activity activity,Bitmap bitmap,String content){
        this.activity = activity;

        shareData = new ShareData();
        shareData.setImage(new UMImage(activity, bitmap));
        shareData.setContent("我在Try"+content);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_action_share_main_layout, null, false);
        initWindow(view);
        initViews(view);
    }

    /**
     * Image-only variant: the caption is an empty string, so no prefix is added.
     */
    public ShareDialog2(Activity activity,Bitmap bitmap) {
        this.activity = activity;

        shareData = new ShareData();
        shareData.setImage(new UMImage(activity, bitmap));
        shareData.setContent("");

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_action_share_main_layout, null, false);
        initWindow(view);
        initViews(view);
    }

    private void initWindow(View view) {
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.BottomUpStyle);

        //获取焦点
        setFocusable(true);
        setTouchable(true);
        // The semi-opaque black background fills the popup itself and is separate from the window
        // dimming that animateAlpha applies to the activity.
        setOutsideTouchable(true);

        //让view可以响应返回按钮
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        //解决模式对话框 被软键盘遮挡问题
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initViews(View view) {
        shareToTryView = view.findViewById(R.id.shareToTryView);
        tryImageView = view.findViewById(R.id.tryImageView);
        qqImageView = view.findViewById(R.id.qqImageView);
        weiboImageView = view.findViewById(R.id.weiboImageView);
        wechatImageView = view.findViewById(R.id.wechatImageView);
        friendImageView = view.findViewById(R.id.friendImageView);
        cancelButton = view.findViewById(R.id.cancleBt);
        // The share-to-Try row is always hidden; tryImageView still gets this listener, but
        // onClick has no case for it, so tapping it only dismisses.
        shareToTryView.setVisibility(View.GONE);

        //设置点击事件
        tryImageView.setOnClickListener(this);
        qqImageView.setOnClickListener(this);
        weiboImageView.setOnClickListener(this);
        wechatImageView.setOnClickListener(this);
        friendImageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // 不满足条件时隐藏 QQ 与微博分享
        if (!ThirdPartyConstants.isTypeZero()) {
            // Only QQ and SINA depend on ThirdPartyConstants.isTypeZero(); the two WeChat targets
            // keep whatever visibility the layout gives them.
            qqImageView.setVisibility(View.GONE);
            weiboImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Each case sets shareData.platform and starts the share before the popup closes;
        // tryImageView and cancelButton match no case and fall straight to dismiss.
        switch (view.getId()) {
            case R.id.qqImageView:
                shareToQq();
                break;
            case R.id.weiboImageView:
                shareToWeibo();
                break;
            case R.id.wechatImageView:
                shareToWechat();
                break;
            case R.id.friendImageView:
                shareToWechatCircle();
                break;
        }
        // Runs after every tap, matched or not, so the sheet never stays open after a choice.
        dismiss();
    }

    private void shareToWechat() {
        shareData.setPlatform(SHARE_MEDIA.WEIXIN);
        performShare();
    }

    private void shareToWechatCircle() {
        shareData.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        performShare();
    }

    private void shareToQq() {
        shareData.setPlatform(SHARE_MEDIA.QQ);
        performShare();
    }

    private void shareToWeibo() {
        shareData.setPlatform(SHARE_MEDIA.SINA);
        performShare();
    }

    /**
     * All four platform methods pass through here into shareNow.
     */
    private void performShare(){
        shareNow();
    }


    private void shareNow(){
        // Text is cleared for every platform except SINA, so the others get the image alone. The
        // null is written into shareData itself, so after a WEIXIN tap the caption would be gone
        // for any later share from this instance.
        if (shareData.platform!=SHARE_MEDIA.SINA)
            shareData.content = null;
        new ShareAction(activity)
                .withText(shareData.content)
                .withMedia(shareData.image)
                .setPlatform(shareData.platform)
                .setCallback(shareListener)
                .share();
    }

    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Fades from 0.7 back to 1.0 while the popup closes at once; the animator keeps updating
        // the activity window after the popup is gone.
        animateAlpha(0.7f, 1.0f);
        super.dismiss();
    }

    public void show(){
        // Dims the activity window from 1.0 to 0.7 and anchors the sheet at the bottom of the
        // decor view.
        animateAlpha(1.0f, 0.7f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void animateAlpha(float start, float end){
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Receives the interpolated value on each frame, for example 0.85 halfway through
                // a 1.0 to 0.7 run.
                float alpha = (float) (animation.getAnimatedValue());
                //设置背景为半透明灰色  一般dialog背景
                setWindowAlpha(alpha);
            }
        });
        animator.start();
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        // FLAG_DIM_BEHIND stays on for every value except exactly 1.0, so dimming is cleared only
        // when the alpha reaches exactly 1.0.
        if (alpha != 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(layoutParams);
    }

}
