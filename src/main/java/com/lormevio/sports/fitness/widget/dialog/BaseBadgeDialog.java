/*
 * onCreate builds the shared layout and lets a subclass inflate its own content through
 * getContentLayoutId and onContentViewCreated. It also prepares two 400 ms translationY animators
 * that slide the share group in and out. showShareSheet wraps a bitmap in a ShareData and starts
 * the slide-in; each platform button then stores its SHARE_MEDIA on that ShareData and hands it to
 * a Umeng ShareAction. Results reach shareCallback, which shows a toast, forwards to the optional
 * shareListener and, on success, reports an event through TaskManager. activity must be non-null
 * before onCreate, because inflation, metrics and sharing all use it.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.lormevio.sports.fitness.data.share.ShareData;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Full-screen dialog with a share sheet that slides up from the bottom, plus optional subclass
 * content. The sheet appears only after showShareSheet.
 */
public class BaseBadgeDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for inflation, screen metrics, toasts and sharing. No constructor in this class assigns
     * it.
     */
    protected FragmentActivity activity;
    protected View rootView ;

    private View shareGroup;
    private View qqView;
    private View weiboView;
    private View wechatView;
    private View friendView;
    private View cancelView;
    private ViewGroup contentContainer;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private ShareData shareContent;
    /**
     * Optional outer listener. It is public and can also be set through setShareListener.
     */
    public UMShareListener shareListener;

    /**
     * onStart does nothing. The other three callbacks each show a toast before forwarding to
     * shareListener.
     */
    private UMShareListener shareCallback = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showToast(activity, "分享成功");
            if (shareListener != null) {
                shareListener.onResult(share_media);
            }
            // Only a successful share reports to TaskManager; errors and cancels do not.
            TaskManager.getInstance(activity).reportDefaultEvent();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToast(activity, "分享失败");
            if (shareListener != null) {
                shareListener.onError(share_media, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(activity, "取消分享");
            if (shareListener != null) {
                shareListener.onCancel(share_media);
            }
        }
    };

    public BaseBadgeDialog(@NonNull Context context) {
        super(context);
    }

    public BaseBadgeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseBadgeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(attributes);

        // Inflated without a parent, so the explicit params from createLayoutParams take effect
        // when it is set as content.
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_share_base_layout,null,false);
        setContentView(rootView, createLayoutParams());

        shareGroup = rootView.findViewById(R.id.shareViewGroup);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.contentView);
        bindViews(shareGroup);

        // -1 means no subclass content. Subclasses override getContentLayoutId to return a real
        // layout.
        if (getContentLayoutId() != -1) {
            // Inflated against the container with attachToRoot false, so it gets the container's
            // layout params, and is then added explicitly.
            View contentView = LayoutInflater.from(activity).inflate(getContentLayoutId(),contentContainer,false);
            contentContainer.addView(contentView);
            onContentViewCreated(contentView);
        }

        // 114 dp, converted to pixels, is the travel distance for both animators. The sheet starts
        // and ends this far below its laid-out position.
        int distanceFromBottom = DensityUtils.dp2px(activity, 114.0F);
        showAnimator = ObjectAnimator.ofFloat(shareGroup, "translationY", distanceFromBottom, 0);
        showAnimator.setDuration(400);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Making the group visible at the start lets a sheet left GONE by an earlier hide
                // slide in again.
                shareGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        hideAnimator = ObjectAnimator.ofFloat(shareGroup, "translationY",0,distanceFromBottom);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shareGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        hideAnimator.setDuration(400);
    }

    /**
     * 创建幕布内容布局
     * @return 布局参数
     */
    @NonNull
    private FrameLayout.LayoutParams createLayoutParams() {
        DisplayMetrics metrics = getScreenMetrics();
        // The width is pinned to the display's pixel width, while the height fills the parent.
        return new FrameLayout.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 获取屏幕参数
     * @return 屏幕参数
     */
    @NonNull
    private DisplayMetrics getScreenMetrics() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    protected int getContentLayoutId() {
        return -1;
    }

    protected void onContentViewCreated(View contentView){

    }

    /**
     * Each call replaces shareContent, so its text is set back to an empty string even after an
     * earlier non-SINA share cleared it. The platform buttons read shareContent, so they rely on
     * this having run at least once.
     */
    protected void showShareSheet(Bitmap bitmap){
        shareContent = new ShareData();
        String content = "";
        UMImage image = new UMImage(activity, bitmap);
        shareContent.setImage(image);
        shareContent.setContent(content);

        // Starts the slide-in and cancels any slide-out that is still running.
        showAnimator.start();
        hideAnimator.cancel();
    }

    /**
     * Leaves shareContent unchanged, so the buttons still work if the sheet is shown again.
     */
    protected void hideSheet(){
        showAnimator.cancel();
        hideAnimator.start();
    }

    private void bindViews(View container) {
        qqView = container.findViewById(R.id.qqImageView);
        weiboView = container.findViewById(R.id.weiboImageView);
        wechatView = container.findViewById(R.id.wechatImageView);
        friendView = container.findViewById(R.id.friendImageView);
        cancelView = container.findViewById(R.id.cancleBt);
        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        friendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // When isTypeZero is false, the QQ and SINA buttons are hidden, leaving the two WEIXIN
        // targets and cancel.
        if (!ThirdPartyConstants.isTypeZero()) {
            qqView.setVisibility(View.GONE);
            weiboView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Share buttons do not hide the sheet; only cancel does.
        switch (v.getId()){
            case R.id.cancleBt:
                hideSheet();
                break;
            case R.id.friendImageView:
                shareToWeixinCircle();
                break;
            case R.id.qqImageView:
                shareToQQ();
                break;
            case R.id.wechatImageView:
                shareToWeixin();
                break;
            case R.id.weiboImageView:
                shareToWeibo();
                break;
        }
    }

    private void shareToWeixin() {
        shareContent.setPlatform(SHARE_MEDIA.WEIXIN);
        onShareClicked();
    }

    private void shareToWeixinCircle() {
        shareContent.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        onShareClicked();
    }

    private void shareToQQ() {
        shareContent.setPlatform(SHARE_MEDIA.QQ);
        onShareClicked();
    }

    private void shareToWeibo() {
        shareContent.setPlatform(SHARE_MEDIA.SINA);
        onShareClicked();
    }

    /**
     * Every platform button arrives here after setting its platform.
     */
    private void onShareClicked() {
        doShare();
    }

    /**
     * Text goes only with Weibo shares. Clearing changes the stored content itself, so after any
     * non-Weibo share the text stays null until showShareSheet runs again.
     */
    private void doShare() {
        // Only Weibo shares the text along with the image
        if (shareContent.platform != SHARE_MEDIA.SINA) {
            shareContent.content = null;
        }

        // shareCallback is registered rather than shareListener, so the toast and TaskManager
        // reporting always run before the outer listener is called.
        new ShareAction(activity)
                .withText(shareContent.content)
                .withMedia(shareContent.image)
                .setPlatform(shareContent.platform)
                .setCallback(shareCallback)
                .share();
    }

    /**
     * May replace the listener at any time; the next share result goes to the new one.
     */
    public void setShareListener(UMShareListener listener){
        shareListener = listener;
    }
}
