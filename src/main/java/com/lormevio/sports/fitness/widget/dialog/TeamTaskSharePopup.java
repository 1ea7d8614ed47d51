/*
 * Builds a full-screen popup summarizing a two-member team task: both avatars and names, the day
 * count, a combined calorie figure shown as donuts, and four share targets. The constructor fills
 * the visible widgets and, through fillShareView, a second widget set inside shareView that
 * becomes the share image. A share tap asks for storage permission. prepareAndShare then renders
 * shareView into shareBitmap once, stores it in shareInfo and calls shareNow, whose outcome
 * arrives in shareCallback. showFromBottom and dismiss fade the activity window's alpha between
 * 1.0 and 0.7.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.share.ShareData;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.BackpressureStrategy;

public class TeamTaskSharePopup extends PopupWindow {
    /**
     * Host activity: its window gets the attribute and alpha changes, and it is also the context
     * for inflation, image loading, toasts and RxPermissions.
     */
    protected FragmentActivity activity;

    private LayoutInflater inflater;

    /**
     * Loaded once in the constructor and applied to the name views of both the visible widgets and
     * the share copy.
     */
    private final Typeface typeface;
    ImageView bgImageView;
    RoundImageView selfAvatar, otherAvatar;
    TextView dountsText;
    ImageView qqIcon, weiboIcon, wechatIcon, friendIcon;
    private final TextView dountsCountText;
    TextView messageText;
    private final TextView selfNameText;
    TextView teamNameText;
    private final TextView otherNameText;
    private View shareView;
    Button cancelButton;
    int teamMode = 0;
    private MemberInfo selfMember, otherMember;
    /**
     * Created on the first share and reused afterwards; prepareAndShare overwrites its image,
     * content and platform every time before shareNow reads them.
     */
    private ShareData shareInfo;
    /**
     * Collects the permission and bitmap-render subscriptions; each share tap adds at least one
     * more.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Created on the first share tap and reused for later taps.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionRequester = null;
    /**
     * Rendered from shareView on the first share and reused for every later one, so it shows
     * shareView as it looked at that first render.
     */
    Bitmap shareBitmap;
    int days;
    LinearLayout shareViewGroup;
    /**
     * Optional outer callback; shareCallback forwards result, error and cancel to it when
     * non-null, but not start.
     */
    public UMShareListener shareListener;
    /**
     * The callback actually registered with the share library: it shows a toast for each outcome,
     * forwards the outcome to shareListener, and on success also reports a default event.
     */
    private UMShareListener shareCallback = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "分享成功");
            if (shareListener != null) {
                shareListener.onResult(platform);
            }
            // Runs after the outer listener has been told, and only for a successful share.
            TaskManager.getInstance(activity).reportDefaultEvent();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(activity, "分享失败");
            if (shareListener != null) {
                shareListener.onError(platform, t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "取消分享");
            if (shareListener != null) {
                shareListener.onCancel(platform);
            }
        }

    };

    public TeamTaskSharePopup(@NonNull FragmentActivity activity, int teamMode, MemberInfo self, MemberInfo other, int day) {
        days = day;
        this.teamMode = teamMode;
        this.activity = activity;
        selfMember = self;
        otherMember = other;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_endure_team_task, null, false);
        // Changes the host activity's own window, not the popup: centered gravity, match-parent
        // size and zero decor padding.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        activity.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        activity.getWindow().setAttributes(params);
        initWindow(view);
        typeface = DensityUtils.getTypeface(activity);
        bgImageView = view.findViewById(R.id.bgImageView);
        selfAvatar = view.findViewById(R.id.shareavatarViewSelf1);
        otherAvatar = view.findViewById(R.id.shareavatarViewOther1);
        dountsText = view.findViewById(R.id.tv_dounts1);
        qqIcon = view.findViewById(R.id.qqImageView);
        weiboIcon = view.findViewById(R.id.weiboImageView);
        wechatIcon = view.findViewById(R.id.wechatImageView);
        friendIcon = view.findViewById(R.id.friendImageView);
        dountsCountText = view.findViewById(R.id.tv_dounts1);
        messageText = view.findViewById(R.id.tv_message1);
        selfNameText = view.findViewById(R.id.tv_name_self1);
        teamNameText = view.findViewById(R.id.tv_name1);
        otherNameText = view.findViewById(R.id.tv_name_other1);
        shareView = view.findViewById(R.id.shareView);
        cancelButton = view.findViewById(R.id.cancleBt);
        shareViewGroup = view.findViewById(R.id.shareViewGroup);
        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat();
            }
        });
        weiboIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeibo();
            }
        });
        friendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChatCircle();
            }
        });
        qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQq();
            }
        });
        // When isTypeZero() is false only the WeChat and Moments icons stay visible; when it is
        // true the icons keep the visibility the layout gives them.
        if (!ThirdPartyConstants.isTypeZero()) {
            wechatIcon.setVisibility(View.VISIBLE);
            friendIcon.setVisibility(View.VISIBLE);
            qqIcon.setVisibility(View.GONE);
            weiboIcon.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // self and other must be non-null here and in fillShareView, since their avatar, name and
        // calorie are read without checks.
        com.bumptech.glide.Glide.with(activity).load(self.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(selfAvatar);
        com.bumptech.glide.Glide.with(activity).load(other.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(otherAvatar);
        selfNameText.setText(self.getName());
        // Appending "" turns a null name into the text "null" instead of passing null.
        otherNameText.setText(other.getName() + "");
        teamNameText.setTypeface(typeface);
        selfNameText.setTypeface(typeface);
        otherNameText.setTypeface(typeface);
        messageText.setText("一共坚持训练了" + day + "天");
        // Sums both calories and divides by 3.3 before formatting; for example 200 and 130 give
        // 330, and 330 / 3.3 = 100.0 goes to formatNumber. Multiplying by 1.0 forces
        // floating-point division even if getCalorie returns an integer type.
        dountsCountText.setText(DensityUtils.formatNumber((self.getCalorie() + other.getCalorie()) * 1.0 / 3.3) + "个甜甜圈");
        // Needs typeface, shareView, days and both member fields already set, so it stays last.
        fillShareView();
    }

    /**
     * Full-screen, bottom-up animated, focusable so it takes input, and closes on an outside
     * touch; the semi-transparent black background fills around the content.
     */
    private void initWindow(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.BottomUpStyle);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置Activity的软键盘跟随界面移动
    }


    /**
     * The four share methods differ only in the SHARE_MEDIA target they pass to
     * checkPermissionAndShare.
     */
    private void shareToWeChat() {
        checkPermissionAndShare(SHARE_MEDIA.WEIXIN);
    }

    private void shareToWeChatCircle() {
        checkPermissionAndShare(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void shareToQq() {
        checkPermissionAndShare(SHARE_MEDIA.QQ);
    }

    private void shareToWeibo() {
        checkPermissionAndShare(SHARE_MEDIA.SINA);
    }

    private void performShare() {
        shareNow();
    }

    /**
     * Each tap issues a new request for the single storage permission, so one Permission result
     * arrives per tap. It is observed on the main thread because the granted branch goes on to
     * draw a view.
     */
    private void checkPermissionAndShare(final SHARE_MEDIA platform) {
        if (permissionRequester == null) {
            permissionRequester = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
        }
        disposables.add(permissionRequester.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>() {
            @Override
            public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                // Only a grant continues to the share; any other result just shows a toast.
                if (permission.granted) {
                    prepareAndShare(platform);
                } else {
                    ToastUtil.showToast(activity, "没有文件读写权限");
                }
            }
        }));
    }

    /**
     * Runs in two passes. With no cached bitmap it renders one and calls itself again from the
     * subscriber. That second call takes the first branch, because the bitmap is stored before it,
     * so the recursion stops after one level.
     */
    private void prepareAndShare(final SHARE_MEDIA platform) {
        if (shareBitmap != null) {
            if (shareInfo == null) {
                shareInfo = new ShareData();
            }
            UMImage image = new UMImage(activity, shareBitmap);
            shareInfo.setImage(image);
            // Content is always reset to empty text here, and shareNow then nulls it for every
            // platform except Sina Weibo.
            shareInfo.setContent("");
            shareInfo.setPlatform(platform);
            performShare();
        } else {
            // Render the share view into a bitmap on the main thread, then share it.
            disposables.add(io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.FlowableEmitter<Bitmap> emitter) throws Exception {
                    // The bitmap takes shareView's current laid-out size. If the view has no size
                    // yet, createBitmap throws, Flowable.create routes that to onError, and the
                    // failure toast below appears.
                    Bitmap bitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Filling with white first keeps transparent parts of the view opaque in the
                    // image.
                    canvas.drawColor(activity.getResources().getColor(R.color.white_color));
                    shareView.draw(canvas);
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
            }, BackpressureStrategy.ERROR).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    shareBitmap = bitmap;
                    prepareAndShare(platform);
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.showToast(activity, "分享图片生成失败");
                }
            }));
        }
    }

    /**
     * These locals shadow the fields of the same names; only the widgets inside shareView are
     * touched, so the visible ones keep what the constructor set.
     */
    private void fillShareView() {
        ImageView selfAvatar = shareView.findViewById(R.id.shareavatarViewSelf2);
        ImageView otherAvatar = shareView.findViewById(R.id.shareavatarViewOther2);
        TextView selfNameText = shareView.findViewById(R.id.tv_name_self2);
        TextView teamNameText = shareView.findViewById(R.id.tv_name2);
        TextView otherNameText = shareView.findViewById(R.id.tv_name_other2);
        TextView dountsCountText = shareView.findViewById(R.id.tv_dounts2);
        TextView messageText = shareView.findViewById(R.id.tv_message2);
        teamNameText.setTypeface(typeface);
        selfNameText.setTypeface(typeface);
        otherNameText.setTypeface(typeface);
        messageText.setText("一共坚持训练了" + days + "天");
        dountsCountText.setText(DensityUtils.formatNumber((selfMember.getCalorie() + otherMember.getCalorie()) * 1.0 / 3.3) + "个甜甜圈");
        com.bumptech.glide.Glide.with(activity).load(selfMember.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(selfAvatar);
        com.bumptech.glide.Glide.with(activity).load(otherMember.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(otherAvatar);
        selfNameText.setText(selfMember.getName());
        otherNameText.setText(otherMember.getName() + "");
    }

    private void shareNow() {
        // Only Sina Weibo receives text; every other platform gets null text and the image alone.
        if (shareInfo.platform != SHARE_MEDIA.SINA) {
            shareInfo.content = null;
        }

        // Registering shareCallback rather than shareListener makes the toasts and the event
        // report run before the outer listener hears the outcome.
        new ShareAction(activity)
                .withText(shareInfo.content)
                .withMedia(shareInfo.image)
                .setPlatform(shareInfo.platform)
                .setCallback(shareCallback)
                .share();
    }

    @Override
    public void dismiss() {
        // Fades the window back from 0.7 to 1 over 350 ms; the animator keeps running after
        // super.dismiss() removes the popup.
        animateAlpha(0.7f, 1f);
        super.dismiss();
    }

    public void showFromBottom() {
        // Dims the activity window to 0.7 while the popup is shown at the bottom of the activity's
        // decor view.
        animateAlpha(1.0f, 0.7f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Feeds each animated value from start to end into setWindowAlpha over 350 ms; the last update
     * delivers exactly end.
     */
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
     * Sets the alpha of the activity window, not the popup. Any value other than 1.0 also turns on
     * FLAG_DIM_BEHIND, and exactly 1.0, reached on the last frame of the closing fade, clears it.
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

    public void setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
