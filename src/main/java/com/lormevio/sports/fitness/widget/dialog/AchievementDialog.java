/*
 * Shows a queue of achievement cards one at a time in a dialog, with a share panel that slides up,
 * draws the card into an image and hands it to ShareHelper. The Builder holds all the state: the
 * card list, the index of the card shown, the share mode resolved for that card, two animators, a
 * cached share image and two RxJava subscriptions. build inflates the layout, binds card 0,
 * resolves its share mode and wires the buttons. Each tap on the background moves to the next
 * card, rebinding and rewiring the same views, until the last tap dismisses the dialog. A share
 * button first requests storage permission, then builds the image and shares it by platform type;
 * dismissing disposes pending subscriptions and cancels running animators.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.share.ShareData;
import com.lormevio.sports.fitness.dialog.ShareHelper;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:成就弹框
 */
public class AchievementDialog extends Dialog {
    public static final String TAG = "NewAchievementDialog";

    /**
     * 都显示
     */
    public static final int SHARE_MODE_ALL = 0x01;
    /**
     * 只显示微信好友：微信好友和朋友圈
     */
    public static final int SHARE_MODE_WEIXIN = 0x02;
    /**
     * 都不显示
     */
    public static final int SHARE_MODE_NONE = 0x03;

    public AchievementDialog(@NonNull Context context) {
        super(context);
    }

    public AchievementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Collects achievements and options; build(activity) then creates the dialog. The Builder
     * stays alive as its controller, since the click, key and dismiss listeners read and change
     * its fields, so each build reassigns those fields to the new dialog's views.
     */
    public static class Builder {
        private FragmentActivity activity;
        /**
         * Null until the first add; index points into it, and build needs at least one entry.
         */
        private ArrayList<AchievementInfo> achievements;
        private String userName;
        private TextView infoText, nameText, userNameText, timeText;
        private ImageView achievementImage;
        private View shareEntry;

        private View achievementShareContainer;

        /**
         * Created on first use by getShareListener and reused for every share.
         */
        UMShareListener shareListener;

        //默认显示所有分享按钮
        private int requestedShareMode = -1;
        //整个分享内容区域的容器，最终要生成图片
        private View shareContainer;

        private float ratio = 0.8F;
        /**
         * Effective mode for the card now shown, set by resolveShareMode and read by
         * setupShareButtons.
         */
        private int shareMode = SHARE_MODE_ALL;
        /**
         * The share pipeline in flight, if any; disposed when a new share starts and when the
         * dialog is dismissed.
         */
        private io.reactivex.disposables.Disposable saveDisposable;
        /**
         * Share image of the current card; recycled and cleared when showNextOrDismiss moves to
         * another card.
         */
        private Bitmap cachedBitmap;
        /**
         * Card being shown; only showNextOrDismiss advances it.
         */
        private int index = 0;
        private View.OnClickListener clickListener;
        /**
         * True only once the enter animation has ended and false once the exit animation has
         * ended, so during a slide it still holds the old value.
         */
        private boolean expanded = false;
        private ObjectAnimator enterAnimator;
        private ObjectAnimator exitAnimator;
        private io.reactivex.disposables.Disposable permissionDisposable;

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * 添加新的成就
         *
         * @param obtains
         * @return
         */
        public Builder addAchievements(List<AchievementInfo> obtains) {
            // A null or empty list is ignored; entries are appended in order and duplicates are
            // kept.
            if (obtains != null && obtains.size() > 0) {
                if (achievements == null) {
                    achievements = new ArrayList<>();
                }
                achievements.addAll(obtains);
            }
            return this;
        }

        /**
         * 添加新的成就
         *
         * @param obtain
         * @return
         */
        public Builder addAchievement(AchievementInfo obtain) {
            // Null is ignored; the card is appended after any already added.
            if (obtain != null) {
                if (achievements == null) {
                    achievements = new ArrayList<>();
                }
                achievements.add(obtain);
            }
            return this;
        }

        /**
         * 设置分享方式
         *
         * @param mode 取值 {@link #SHARE_MODE_ALL} or {@link #SHARE_MODE_NONE} or {@link #SHARE_MODE_WEIXIN}
         * @return
         */
        public Builder setShareMode(@IntRange(from = SHARE_MODE_ALL, to = SHARE_MODE_NONE) int mode) {
            // Stored as requested; the effective mode is settled for each achievement shown, and
            // an unearned one forces SHARE_MODE_NONE regardless of this value.
            requestedShareMode = mode;
            return this;
        }

        /**
         * 设置DiaDismiss时回调的listener
         *
         * @param listener
         * @return
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Called first from the dialog's own dismiss listener, before the subscriptions and
            // animators are cleaned up.
            this.dismissListener = listener;
            return this;
        }

        /**
         * @param headUrl 废弃参数
         * @param name
         * @return
         */
        public Builder setUserName(String headUrl, String name) {
            // Only the name is kept; bindAchievement shows it on every card.
            userName = name;
            return this;
        }

        @NonNull
        private FrameLayout.LayoutParams createLayoutParams() {
            DisplayMetrics dm = getScreenMetrics();
            // Width is the full screen width in pixels and height fills the parent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
            return params;
        }

        @NonNull
        private DisplayMetrics getScreenMetrics() {
            // Reads the activity field, so it works only after build has assigned it.
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm;
        }

        public AchievementDialog build(FragmentActivity activity) {
            final AchievementDialog dialog = new AchievementDialog(activity, R.style.AchievementDialog);
            // Assigned before inflating because getScreenMetrics and bindAchievement, both reached
            // from bindViews, use it.
            this.activity = activity;
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view = inflater.inflate(R.layout.dialog_achievement_layout, null, false);

            // Created before bindViews because bindViews attaches this listener to three views;
            // creating it afterwards would leave them with null.
            clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tid = v.getId();
                    // While the panel is open, any click on the entry, the card or the background
                    // only collapses the panel.
                    if (expanded) {
                        enterAnimator.cancel();
                        exitAnimator.start();
                    } else {
                        // The share entry expands the panel; the card area is an empty branch, so
                        // clicks on it are consumed without advancing.
                        if (tid == R.id.achievement_share_entry) {
                            enterAnimator.start();
                            exitAnimator.cancel();
                        } else if (tid == R.id.dialog_share_container) {

                        } else {

                            // Any other view, in practice the root background, moves on to the
                            // next card or closes the dialog.
                            showNextOrDismiss(dialog);
                        }
                    }
                }
            };

            //绑定控件
            bindViews(view);
            //解析分享模式
            resolveShareMode();
            //布置分享按钮
            setupShareButtons(view, dialog);

            FrameLayout.LayoutParams params = createLayoutParams();

            dialog.setContentView(view, params);
            // Back and outside taps cancel only with zero or one card; with three cards the dialog
            // cannot be cancelled and three background taps are needed to close it.
            boolean cancelable = achievements == null || achievements.size() <= 1;
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                    // Stops a share still building its image so it does not run after the dialog
                    // is gone.
                    if (saveDisposable != null && !saveDisposable.isDisposed()) {
                        saveDisposable.dispose();
                    }

                    // Animators are cancelled and cleared only if they are still running.
                    if (enterAnimator != null && enterAnimator.isRunning()) {
                        enterAnimator.cancel();
                        enterAnimator = null;
                    }

                    if (exitAnimator != null && exitAnimator.isRunning()) {
                        exitAnimator.cancel();
                        exitAnimator = null;
                    }

                    // Drops a permission request still waiting for its answer.
                    if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
                        permissionDisposable.dispose();
                    }
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                /** 事件效果是：当分享区域展开时，点击返回按钮，则动画反向播放，同时事件被消耗掉 */
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A repeat count of 0 handles only the first event of a held key. Returning
                    // true while expanded keeps the dialog open and collapses the panel; returning
                    // false leaves back to the dialog, which closes only when cancelable.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (expanded) {
                            enterAnimator.cancel();
                            exitAnimator.start();
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
            });
            return dialog;
        }

        /**
         * 绑定控件
         */
        private void bindViews(View view) {
            // Root, card and entry all share clickListener, so which view was hit decides what a
            // tap does.
            shareContainer = (View) view.findViewById(R.id.dialog_share_container);
            achievementImage = (ImageView) view.findViewById(R.id.dialog_achievement_imageview);
            infoText = (TextView) view.findViewById(R.id.dialog_achievement_info_content);
            nameText = (TextView) view.findViewById(R.id.dialog_achievement_name_content);
            userNameText = (TextView) view.findViewById(R.id.dialog_user_name);
            timeText = (TextView) view.findViewById(R.id.dialog_bottom_time);
            shareEntry = view.findViewById(R.id.achievement_share_entry);
            shareEntry.setOnClickListener(clickListener);
            //View置空，任何点击事件都会被消耗
            shareContainer.setOnClickListener(clickListener);
            view.setOnClickListener(clickListener);

            DisplayMetrics dm = getScreenMetrics();
            //分享区域的尺寸变换
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareContainer.getLayoutParams();
            // Card width is 73% of the screen, height 1.44 times that, top margin a third of the
            // width; on a 1080-pixel screen that gives 788 by 1134 with a 262-pixel margin.
            lp.width = (int) (0.73 * dm.widthPixels);
            lp.height = (int) (lp.width * 1.44);
            lp.setMargins(0, (int) (lp.width / 3d), 0, 0);
            shareContainer.setLayoutParams(lp);

            //绑定数据
            bindAchievement();
        }

        /**
         * 绑定成就信息
         */
        public void bindAchievement() {
            // Throws when the list is null or index is out of range, so at least one card must be
            // added before build.
            AchievementInfo info = achievements.get(index);
            com.bumptech.glide.Glide.with(activity).load(info.getImgUrl()).dontAnimate().placeholder(R.drawable.default_gain_icon).into(achievementImage);
            infoText.setText(info.getDescription());
            userNameText.setText(userName);
            // Without an obtained time the card shows today's date in the same pattern.
            if (TextUtils.isEmpty(info.getObtainedTime())) {
                timeText.setText(DateUtil.formatMillis(System.currentTimeMillis(), "yyyy.MM.dd"));
            } else {
                timeText.setText(DateUtil.formatToPattern(info.getObtainedTime(), "yyyy.MM.dd"));
            }
            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#FFDF800A"));
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#FF5462B1"));
            AbsoluteSizeSpan aspan = new AbsoluteSizeSpan((int) DensityUtils.sp2px(activity, 18f));

            String name = info.getName();
            int length = name.length();
            SpannableString spannable;
            // An earned card reads with a blue prefix, orange 18sp name and blue suffix. For a
            // name of length 2 the text is 9 characters: 0–3 is the prefix, 3–6 covers the space
            // plus the name, and 6–9 the rest.
            if (info.isGet()) {
                spannable = new SpannableString(String.format("特授予 %s 勋章", name));
                spannable.setSpan(blueSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(orangeSpan, 3, 4 + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(aspan, 3, 4 + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(blueSpan, 4 + length, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // An unearned card drops the prefix, so the orange 18sp range starts at 0; a name
                // of length 2 gives 0–2, and the rest starts at 2.
                spannable = new SpannableString(String.format("%s 勋章", name));
                spannable.setSpan(orangeSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(aspan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(blueSpan, length, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            nameText.setText(spannable);
        }

        /**
         * 解析分享类型
         */
        private void resolveShareMode() {
            //必须是有值的
            if (achievements == null || achievements.size() <= index) {
                // Raised for both a null list and an index past its end.
                throw new NullPointerException("achievement must not be null!");
            }
            // An unearned card never offers sharing, whatever was requested.
            if (!achievements.get(index).isGet()) {
                shareMode = SHARE_MODE_NONE;
            } else {
                // A value of -1 means setShareMode was never called: isTypeZero true gives
                // SHARE_MODE_ALL, otherwise SHARE_MODE_WEIXIN.
                if (requestedShareMode == -1) {
                    if (!ThirdPartyConstants.isTypeZero()) {
                        shareMode = SHARE_MODE_WEIXIN;
                    } else {
                        shareMode = SHARE_MODE_ALL;
                    }
                } else {
                    shareMode = requestedShareMode;
                }
            }
        }

        /**
         * 布置分享按钮
         * 分享类型：0 QQ，1 微博，2 微信好友，3 朋友圈
         *
         * @param view
         * @param dialog
         */
        private void setupShareButtons(View view, AchievementDialog dialog) {
            // INVISIBLE rather than GONE keeps the panel's layout space, and
            // requestSharePermission ignores button clicks until the enter animation makes it
            // VISIBLE.
            achievementShareContainer = view.findViewById(R.id.achievement_share_container);
            //不显示
            achievementShareContainer.setVisibility(View.INVISIBLE);
            // Returns before any animator is built; hiding the entry keeps the expand branch of
            // clickListener from being reached.
            if (shareMode == SHARE_MODE_NONE) {
                shareEntry.setVisibility(View.GONE);
                return;
            } else if (shareMode == SHARE_MODE_WEIXIN) {
                // QQ and Weibo are hidden here; showNextOrDismiss makes them visible again before
                // calling this for the next card.
                view.findViewById(R.id.share_qq).setVisibility(View.GONE);
                view.findViewById(R.id.share_weibo).setVisibility(View.GONE);
                view.findViewById(R.id.share_weixin).setOnClickListener(new ShareClickListener(dialog, 2));
                view.findViewById(R.id.share_pengyouquan).setOnClickListener(new ShareClickListener(dialog, 3));
            } else if (shareMode == SHARE_MODE_ALL) {
                view.findViewById(R.id.share_qq).setOnClickListener(new ShareClickListener(dialog, 0));
                view.findViewById(R.id.share_weibo).setOnClickListener(new ShareClickListener(dialog, 1));
                view.findViewById(R.id.share_weixin).setOnClickListener(new ShareClickListener(dialog, 2));
                view.findViewById(R.id.share_pengyouquan).setOnClickListener(new ShareClickListener(dialog, 3));
            }
            //测量高度
            int pheight = DensityUtils.dp2px(activity, 100);
            LogUtils.d(TAG, "测量高度 " + pheight);

            // Slides the panel up from 100dp below its place to its place over 400 ms, making it
            // visible as it starts.
            enterAnimator = ObjectAnimator.ofFloat(achievementShareContainer, "translationY",
                    pheight, 0);
            enterAnimator.setDuration(400);
            enterAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    achievementShareContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set only at the end, so clicks during the slide still take the collapsed
                    // branch.
                    expanded = true;
                    LogUtils.d(TAG, "enter animator end");
                }
            });
            // The exit slide moves the panel back down but leaves it VISIBLE, so its buttons still
            // pass the visibility check afterwards.
            exitAnimator = ObjectAnimator.ofFloat(achievementShareContainer, "translationY", 0,
                    pheight);
            exitAnimator.setDuration(400);

            exitAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    expanded = false;
                    LogUtils.d(TAG, "quit animator end");
                }
            });
        }

        /**
         * 展示下一张或是消失
         *
         * @param dialog 当前的dialog
         */
        private void showNextOrDismiss(AchievementDialog dialog) {
            // With three cards, index 2 gives 3 > 3, which is false, so the dialog is dismissed.
            if (achievements.size() > index + 1) {
                // Advanced first because bindAchievement and resolveShareMode both read index.
                index++;
                bindAchievement();
                resolveShareMode();
                View root = shareEntry.getRootView();
                // Undoes what the previous card's mode may have hidden, before setupShareButtons
                // applies the new mode.
                shareEntry.setVisibility(View.VISIBLE);
                root.findViewById(R.id.share_qq).setVisibility(View.VISIBLE);
                root.findViewById(R.id.share_weibo).setVisibility(View.VISIBLE);
                setupShareButtons(root, dialog);
                // The cached image shows the previous card, so it is dropped.
                if (cachedBitmap != null) {
                    cachedBitmap.recycle();
                    cachedBitmap = null;
                }
            } else {
                dialog.dismiss();
            }
        }

        /**
         * 构建图片
         * 生成的图片已缓存起来，但为了防止内存溢出，需要请调用者自己去释放已缓存的图片
         *
         * @return
         */
        private Bitmap createShareBitmap() {
            // Repeated shares of the same card reuse one image until the card changes.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                return cachedBitmap;
            }
            // Uses the card's current laid-out size. A zero size makes createBitmap throw, which
            // Flowable.create passes to the error consumer as a toast.
            int width = shareContainer.getWidth();
            //绘制shareContainer中得内容
            Bitmap contentImage = Bitmap.createBitmap(width, shareContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(contentImage);

            // Lays the card out at its current bounds before drawing it into the bitmap.
            shareContainer.layout(shareContainer.getLeft(), shareContainer.getTop(), shareContainer.getRight(), shareContainer.getBottom());
            shareContainer.draw(canvas);
            //绘制右上角的白色方块

            int trianglePixels = DensityUtils.dp2px(activity, 45);
            // A white square 45dp across is drawn over the top-right corner of the image.
            Bitmap triangle = Bitmap.createBitmap(trianglePixels, trianglePixels, Bitmap.Config.ARGB_8888);
            Canvas triangleCanvas = new Canvas(triangle);
            triangleCanvas.drawColor(Color.WHITE);

            // The base is filled white so any transparent parts of the card come out white.
            Bitmap normal = Bitmap.createBitmap(contentImage.getWidth(), contentImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas normalCanvas = new Canvas(normal);
            normalCanvas.drawColor(Color.WHITE);

            normalCanvas.drawBitmap(contentImage, 0, 0, null);
            // x is the width minus the square's size; with a 788-pixel card and a 135-pixel square
            // it is drawn at x 653.
            normalCanvas.drawBitmap(triangle, width - trianglePixels, 0, null);
            //绘制二维码
            int qrMargin = DensityUtils.dp2px(activity, 30);
            // The QR code is drawn in a 44dp square, 30dp from the left and bottom edges; if these
            // come to 132 and 90 pixels on a 1134-pixel card, its top is at 912.
            int qrWidth = DensityUtils.dp2px(activity, 44);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills the size fields. No sample size is set, so the second
            // decode loads full size and drawBitmap then scales it into the square.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_qr_code, options);
            options.inJustDecodeBounds = false;
            Bitmap qrbit = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_qr_code, options);
            Bitmap qrcode = Bitmap.createBitmap(qrWidth, qrWidth, Bitmap.Config.ARGB_8888);
            Canvas qrCanvas = new Canvas(qrcode);
            qrCanvas.drawBitmap(qrbit, null, new Rect(0, 0, qrcode.getWidth(), qrcode.getHeight()), null);
            normalCanvas.drawBitmap(qrcode, qrMargin, shareContainer.getHeight() - qrWidth - qrMargin, null);

            normalCanvas.save();
            normalCanvas.restore();

            // The intermediate bitmaps are freed once composed; only the final image is kept as
            // the cache.
            contentImage.recycle();
            triangle.recycle();

            cachedBitmap = normal;
            return normal;
        }

        /**
         * 分享到多平台时，先生成图片，然后再转到分享
         *
         * @param shareType
         */
        private void shareTo(final int shareType) {
            // A second tap replaces the first share instead of running both.
            if (saveDisposable != null && !saveDisposable.isDisposed()) {
                saveDisposable.dispose();
            }
            // The bitmap is built and shared on the main thread.
            saveDisposable = io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Bitmap>() {

                @Override
                public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.FlowableEmitter<Bitmap> e) throws Exception {
                    // An exception thrown while building reaches the error consumer below as the
                    // failure toast.
                    Bitmap bitmap = createShareBitmap();
                    e.onNext(bitmap);
                    e.onComplete();
                }
            }, BackpressureStrategy.ERROR).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object object) throws Exception {
                    shareBitmap((Bitmap) object);
                }

                private void shareBitmap(Bitmap bitmap) throws Exception {
                    ShareData shareData = new ShareData();
                    UMImage gm = new UMImage(activity, bitmap);
                    shareData.setImage(gm);
                    shareData.setListener(getShareListener());
                    ShareHelper shareHelper = new ShareHelper(activity, shareData);
                    // shareType comes from ShareClickListener as 0 to 3. Only Weibo (1) also gets
                    // text, which names the current card; any other value shares nothing.
                    if (shareType == 0) {
                        shareHelper.shareToQq();
                    } else if (shareType == 1) {
                        shareData.setContent("我在@FitnessApp 达成了新的成就：" + achievements.get(index).getName());
                        shareHelper.shareToSina();
                    } else if (shareType == 2) {
                        shareHelper.shareToWeixin();
                    } else if (shareType == 3) {
                        shareHelper.shareToWeixinCircle();
                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.showToast(activity, "分享图片生成失败");
                }
            });
        }

        /**
         * 请求分享权限
         *
         * @param shareType
         */
        private void requestSharePermission(final int shareType) {
            //如果显示分享区域，则认为在动画已经执行了
            if (achievementShareContainer.getVisibility() != View.VISIBLE) {
                // Share clicks are ignored while the panel is INVISIBLE, that is, before the enter
                // animation has started for the current card.
                return;
            }
            com.tbruyelle.rxpermissions2.RxPermissions rxPermission = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
            // Only the latest permission request's answer is acted on.
            if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
                permissionDisposable.dispose();
            }
            // Both storage permissions are asked together, and RxPermissions emits one Boolean
            // that is true only when all of them are granted.
            permissionDisposable = rxPermission
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object object) throws Exception {
                            onPermissionResult((Boolean) object);
                        }

                        public void onPermissionResult(Boolean granted) {
                            if (granted) {
                                shareTo(shareType);
                            } else {
                                ToastUtil.showToast(activity, "未能获取读写权限不能分享！");
                            }
                        }
                    });
        }

        /**
         * 分享的事件回调
         *
         * @return
         */
        private UMShareListener getShareListener() {
            // One listener serves every share made by this Builder.
            if (shareListener != null) {
                return shareListener;
            }
            shareListener = new UMShareListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    ToastUtil.showToast(activity, "分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    // The error is logged before the failure toast is shown.
                    LogUtils.e(throwable.toString());
                    ToastUtil.showToast(activity, "分享失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    ToastUtil.showToast(activity, "分享取消");
                }
            };
            return shareListener;
        }

        /**
         * Binds one button to its share type; the stored dialog is not used by onClick.
         */
        class ShareClickListener implements View.OnClickListener {
            AchievementDialog dialog;
            int shareType;

            public ShareClickListener(AchievementDialog dialog, int type) {
                this.dialog = dialog;
                this.shareType = type;
            }

            @Override
            public void onClick(View v) {
                // Sharing always goes through the permission check first.
                requestSharePermission(shareType);
            }
        }
    }
}
