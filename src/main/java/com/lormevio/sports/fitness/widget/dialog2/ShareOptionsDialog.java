/*
 * Presents a bottom sheet of share targets that sends either a link card or text with an image,
 * depending on which constructor built it. Each constructor fills a ShareData and fixes shareType:
 * 0 for the default app link, 1 for a ShareData the caller supplies, sent as text plus image, and
 * 2 for a link whose title and description are built from a user name. A tap in onClick sets the
 * platform, and doShare picks the sending path by shareType. The platform method then logs an
 * analytics event if shareData.enabled is true. Results flow through umShareListener to a toast,
 * the optional listener and, on success, a TaskManager report. show() and dismiss() fade the
 * activity window's dimming in and out.
 */
package com.lormevio.sports.fitness.widget.dialog2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.share.ShareData;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareOptionsDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Content and title start out identical; only the no-data constructor uses them.
     */
    private static final String DEFAULT_SHARE_CONTENT = "I am Try-ing ！！加入我，一起改变！";
    private static final String DEFAULT_SHARE_TITLE = "I am Try-ing ！！加入我，一起改变！";
    /**
     * Target of the link card in mode 0.
     */
    private static final String APP_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.pelrorex.tryfits";

    private TextView titleView;
    private TextView weichatView;
    private TextView friendView;
    private TextView qqView;
    private TextView weiboView;
    private TextView cancelView;

    /**
     * Header text for the sheet; only the constructor that takes a ShareData replaces it.
     */
    private String shareTo = "分享到";
    /**
     * Kept apart from shareData because mode 2 rewrites shareData.content on every share and needs
     * the original for non-SINA platforms.
     */
    private String shareContent;
    /**
     * Read only in mode 2, to build the title and the SINA description.
     */
    private String userName = "";

    private ShareData shareData;

    private Activity activity;
    /**
     * Optional outside callback; each relay in umShareListener checks it for null.
     */
    public UMShareListener listener;

    /**
     * Mode 0: this constructor never sets enabled, so whether analytics events fire depends on
     * ShareData's own default.
     */
    public ShareOptionsDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        //初始化 分享数据
        shareData = new ShareData();
        shareData.setContent(DEFAULT_SHARE_CONTENT);
        shareData.setTitle(DEFAULT_SHARE_TITLE);
        UMImage image = new UMImage(activity, R.drawable.logo);//资源文件
        // The logo is also set as its own thumbnail.
        image.setThumb(new UMImage(activity, R.drawable.logo));
        shareData.setImage(image);
        shareData.setTargetUrl(APP_DOWNLOAD_URL);
        shareData.shareType = 0;

        View contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        initWindow(contentView);
        initViews(contentView);
    }

    /**
     * Mode 1 keeps the caller's ShareData by reference, so setting enabled and shareType here also
     * changes the caller's object; enabled false turns analytics off for this mode.
     */
    public ShareOptionsDialog(Activity activity,ShareData shareData,String shareTo){
        super(activity);
        this.activity = activity;
        this.shareData = shareData;
        this.shareTo = shareTo;
        this.shareData.enabled = false;
        this.shareData.shareType = 1;
        View contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        initWindow(contentView);
        initViews(contentView);
    }

    /**
     * Mode 2: linkUrl is the card target, the logo serves as both image and thumbnail, and
     * analytics are off; title and content are filled in per platform at share time.
     */
    public ShareOptionsDialog(Activity activity,String linkUrl,String userName,String shareContent){
        super(activity);
        this.activity = activity;

        shareData = new ShareData();
        shareData.setContent(shareContent);
        this.shareContent = shareContent;
        this.userName = userName;
        UMImage image = new UMImage(activity, R.drawable.logo);//资源文件
        image.setThumb(new UMImage(activity, R.drawable.logo));
        shareData.setImage(image);
        shareData.setTargetUrl(linkUrl);
        shareData.enabled = false;
        shareData.shareType = 2;

        View contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        initWindow(contentView);
        initViews(contentView);
    }

    private void initWindow(View view) {
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.BottomUpStyle);

        //获取焦点
        setFocusable(true);
        setTouchable(true);
        // The semi-opaque black background fills the popup's own area, while animateAlpha dims the
        // activity behind it.
        setOutsideTouchable(true);

        //设置背景色 默认透明
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        //解决模式对话框 被软键盘遮挡问题
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.titleTv);
        weichatView = (TextView) view.findViewById(R.id.weichatTv);
        friendView = (TextView) view.findViewById(R.id.friendTv);
        qqView = (TextView) view.findViewById(R.id.qqTv);
        weiboView = (TextView) view.findViewById(R.id.weiboTv);
        cancelView = (TextView) view.findViewById(R.id.cancelTv);

        // Shows the default header unless the ShareData constructor passed another one.
        titleView.setText(shareTo);
        setClickListeners();
    }

    private void setClickListeners() {

        // 不满足条件时只显示微信分享
        if (!ThirdPartyConstants.isTypeZero()){
            // When isTypeZero() is false, the WeChat targets are forced visible and QQ and SINA
            // are hidden; otherwise all four keep the layout's visibility.
            weichatView.setVisibility(View.VISIBLE);
            friendView.setVisibility(View.VISIBLE);
            qqView.setVisibility(View.GONE);
            weiboView.setVisibility(View.GONE);
        }

        // Hidden views still get listeners, but a GONE view receives no taps.
        weichatView.setOnClickListener(this);
        friendView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Share taps leave the sheet open; only cancelTv dismisses it, so the user can try several
        // targets in turn.
        switch (view.getId()) {
            case R.id.weichatTv:
                shareToWechat();
                break;
            case R.id.friendTv:
                shareToWechatCircle();
                break;
            case R.id.qqTv:
                shareToQq();
                break;
            case R.id.weiboTv:
                shareToWeibo();
                break;
            case R.id.cancelTv:
                dismiss();
                break;
        }
    }

    private void shareToWechat() {
        shareData.setPlatform(SHARE_MEDIA.WEIXIN);
        doShare();
        // The event is logged right after the share starts, not after it succeeds, so it counts
        // attempts.
        if (shareData.enabled)
            MobclickAgent.onEvent(activity, "WechatShareAppID");
    }

    private void shareToWechatCircle() {
        shareData.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        doShare();
        if (shareData.enabled)
            MobclickAgent.onEvent(activity, "CircleShareAppID");
    }

    private void shareToQq() {
        shareData.setPlatform(SHARE_MEDIA.QQ);
        doShare();
        if (shareData.enabled)
            MobclickAgent.onEvent(activity, "QQShareAppID");
    }

    private void shareToWeibo() {
        shareData.setPlatform(SHARE_MEDIA.SINA);
        doShare();
        if (shareData.enabled)
            MobclickAgent.onEvent(activity, "SinaShareAppID");
    }

    private void doShare() {
        // A shareType other than 0, 1 or 2 sends nothing, yet the caller still logs its event if
        // enabled is true.
        if (shareData.shareType == 0) // share link
            shareLinkDefault();
        else if (shareData.shareType == 1)
            shareTextOnly();
        else if (shareData.shareType == 2){
            // Title and content are rebuilt before every send. With userName "A", a SINA share
            // gets a description starting with "A" and naming @Try, while a later WEIXIN share
            // goes back to the original shareContent.
            shareData.title = userName+"在Try的训练动态";
            if (shareData.platform==SHARE_MEDIA.SINA)
                shareData.content = userName+"在@Try 的训练动态";
            else
                shareData.content = shareContent;
            shareLinkWithCustomText();
        }
    }

    private void shareLinkWithCustomText(){
        // Wraps targetUrl in a web card that carries the title, the thumbnail image and the
        // description.
        UMWeb webContent = new UMWeb(shareData.targetUrl);
        webContent.setTitle(shareData.title);
        webContent.setThumb(shareData.image);
        webContent.setDescription(shareData.content);

        new ShareAction(activity).withMedia(webContent)
                .setPlatform(shareData.platform)
                .setCallback(umShareListener).share();
    }

    private void shareLinkDefault() {
        // Builds the same card as the custom-text path; the two differ only in what the
        // constructor and doShare put into shareData.
        UMWeb webContent = new UMWeb(shareData.targetUrl);
        webContent.setTitle(shareData.title);
        webContent.setThumb(shareData.image);
        webContent.setDescription(shareData.content);

        new ShareAction(activity).withMedia(webContent)
                .setPlatform(shareData.platform)
                .setCallback(umShareListener).share();
    }


    /**
     * Only onResult reports to TaskManager; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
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
     * The shared callback is set here, so mode-1 shares show a toast, run the task report and
     * reach listener.
     */
    private void shareTextOnly(){
        // Sends shareData.content unchanged to every platform along with the image, with no
        // clearing per platform.
        new ShareAction(activity)
                .withText(shareData.content)
                .withMedia(shareData.image)
                .setPlatform(shareData.platform)
                .setCallback(umShareListener).share();
    }

    @Override
    public void dismiss() {
        // Restores full opacity over 350 ms while the popup closes immediately.
        animateAlpha(0.7f, 1.0f);
        super.dismiss();
    }

    public void show() {
        // Dims the activity window toward 0.7, then anchors the sheet at the bottom of the decor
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
        // Every value except exactly 1.0 keeps FLAG_DIM_BEHIND on.
        if (alpha != 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(layoutParams);
    }

    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

    /**
     * Private here, unlike GiftDialog's protected version, so subclasses cannot swap the layout.
     */
    private int getLayoutId() {
        return R.layout.dialog_share_main_layout;
    }
}
