/*
 * Shows a shareable badge card for either the training streak or the running streak. Each card has
 * three stat rows whose icons, labels and units change with trainMode. onContentViewCreated binds
 * the visible card and then, through bindShareView, a second copy named shareView with the same
 * data. Tapping the share button asks for the external storage write permission. On a grant,
 * shareView is drawn once into a bitmap that is cached and passed to the base class's
 * showShareSheet. The share button is hidden while the sheet is up, and dismiss disposes every
 * pending permission or render subscription.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.keepRunBadge;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepTrainBadge;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.RoundCornersTransformation;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.BackpressureStrategy;

public class BadgeShareDialog extends BaseBadgeDialog {

    private keepTrainBadge trainBadge;
    private keepRunBadge runBadge;
    /**
     * Selects the data source: only trainBadge is read when true and only runBadge when false,
     * both here and in bindShareView, so the unused badge may be null.
     */
    private boolean trainMode;
    private String avatarUrl;
    private String userName;
    /**
     * Defaults to true and is applied only in onContentViewCreated.
     */
    private boolean shareVisible = true;

    private ImageView topImageView;
    private View shareView;
    private ImageView shareImage;
    /**
     * Stays null until the first successful render, then is reused on every later share tap. The
     * badge fields are set only in the constructor, so the image still matches the data.
     */
    private Bitmap cachedBitmap;
    /**
     * Created lazily on the first share tap and reused after that, so later taps share one
     * RxPermissions instance.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissions = null;
    /**
     * Holds the permission request and render subscriptions so dismiss can cancel them. Once it is
     * disposed, RxJava disposes anything added to it straight away, so results of share taps made
     * after a dismiss are dropped.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public BadgeShareDialog(@NonNull FragmentActivity activity, String userName, String avatarUrl, boolean trainMode, keepTrainBadge trainBadge, keepRunBadge runBadge) {
        super(activity, R.style.DadgeDialog);
        // The activity field is inherited from the base class; this constructor fills it before
        // any content callback can read it.
        this.activity = activity;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.trainMode = trainMode;
        this.trainBadge = trainBadge;
        this.runBadge = runBadge;
    }

    /**
     * Must be set before the content is bound, because the visibility is applied only once, in
     * onContentViewCreated.
     */
    public void setShareVisible(boolean shareVisible) {
        this.shareVisible = shareVisible;
    }


    @Override
    protected void onContentViewCreated(View contentView) {
        // shareView must be found before bindShareView runs below, because bindShareView reads
        // only this field.
        shareView = contentView.findViewById(R.id.shareView);

        topImageView = contentView.findViewById(R.id.topImageView);
        RoundCornersTransformation transformation = new RoundCornersTransformation(activity, DensityUtils.dp2px(activity, 29.0F), RoundCornersTransformation.CornerType.TOP);
        com.bumptech.glide.Glide.with(activity).load(R.drawable.badge_top_icon).dontAnimate().centerCrop().bitmapTransform(new com.bumptech.glide.load.Transformation[]{transformation}).into(topImageView);

        ImageView badgeImageView = contentView.findViewById(R.id.badgeImageView);
        TextView daysTv = contentView.findViewById(R.id.daysTv);
        TextView titleTv = contentView.findViewById(R.id.titleTv);
        ImageView avatarImageView = contentView.findViewById(R.id.avatarImageView);
        TextView nameTv = contentView.findViewById(R.id.nameTv);
        TextView dateTv = contentView.findViewById(R.id.dateTv);

        com.bumptech.glide.Glide.with(activity).load(avatarUrl).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarImageView);
        nameTv.setText(String.format("%s", userName));

        ImageView adate01ImageView = contentView.findViewById(R.id.adate01ImageView);
        TextView adate02TextView = contentView.findViewById(R.id.adate02TextView);
        TextView adate03TextView = contentView.findViewById(R.id.adate03TextView);
        TextView adate04TextView = contentView.findViewById(R.id.adate04TextView);

        ImageView bdate01ImageView = contentView.findViewById(R.id.bdate01ImageView);
        TextView bdate02TextView = contentView.findViewById(R.id.bdate02TextView);
        TextView bdate03TextView = contentView.findViewById(R.id.bdate03TextView);
        TextView bdate04TextView = contentView.findViewById(R.id.bdate04TextView);

        ImageView cdate01ImageView = contentView.findViewById(R.id.cdate01ImageView);
        TextView cdate02TextView = contentView.findViewById(R.id.cdate02TextView);
        TextView cdate03TextView = contentView.findViewById(R.id.cdate03TextView);
        TextView cdate04TextView = contentView.findViewById(R.id.cdate04TextView);

        // Only the value column of each row gets the custom typeface; labels and units keep the
        // layout's font.
        adate03TextView.setTypeface(DensityUtils.getTypeface(activity));
        bdate03TextView.setTypeface(DensityUtils.getTypeface(activity));
        cdate03TextView.setTypeface(DensityUtils.getTypeface(activity));

        // The training rows show total time, calories and session count in order a, b, c. The
        // running rows show distance, time and calories, so the same row slot carries a different
        // stat per mode.
        if (trainMode) {
            badgeImageView.setImageResource(trainBadge.isShow() ? R.drawable.dialog_train_true_big_icon : R.drawable.dialog_train_false_big_icon);
            daysTv.setText(String.format("连续坚持健身%s天", trainBadge.getDays()));
            titleTv.setText(String.format("%s", trainBadge.getTitle()));
            // The date is the current time when the content is bound, not a date taken from the
            // badge.
            dateTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));

            adate01ImageView.setImageResource(R.drawable.dialog_train_time_icon);
            adate02TextView.setText("累计时长");
            adate03TextView.setText(String.format("%s", trainBadge.getTime()));
            adate04TextView.setText("分钟");

            bdate01ImageView.setImageResource(R.drawable.dialog_train_calories_icon);
            bdate02TextView.setText("累计消耗");
            bdate03TextView.setText(String.format("%s", trainBadge.getCalorie()));
            bdate04TextView.setText("千卡");

            cdate01ImageView.setImageResource(R.drawable.dialog_train_count_icon);
            cdate02TextView.setText("训练次数");
            cdate03TextView.setText(String.format("%s", trainBadge.getCount()));
            cdate04TextView.setText("次");
        } else {
            badgeImageView.setImageResource(runBadge.isShow() ? R.drawable.dialog_run_true_big_icon : R.drawable.dialog_run_false_big_icon);
            daysTv.setText(String.format("连续坚持跑步%s天", runBadge.getDays()));
            titleTv.setText(String.format("%s", runBadge.getTitle()));
            dateTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));

            adate01ImageView.setImageResource(R.drawable.dialog_run_distance_icon);
            adate02TextView.setText("跑步距离");
            adate03TextView.setText(String.format("%s", runBadge.getDistance()));
            adate04TextView.setText("千米");

            bdate01ImageView.setImageResource(R.drawable.dialog_train_time_icon);
            bdate02TextView.setText("跑步时长");
            bdate03TextView.setText(String.format("%s", runBadge.getTime()));
            bdate04TextView.setText("分钟");

            cdate01ImageView.setImageResource(R.drawable.dialog_train_calories_icon);
            cdate02TextView.setText("消耗能量");
            cdate03TextView.setText(String.format("%s", runBadge.getCalorie()));
            cdate04TextView.setText("千卡");
        }

        // Fills the copy that gets rendered. It must run here, with shareView already set, so the
        // copy holds the same values as the visible card.
        bindShareView();

        shareImage = contentView.findViewById(R.id.shareImageView);
        // Applied once at bind time; afterward only showShareSheet and hideSheet toggle this
        // button.
        shareImage.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWithPermission();
            }
        });

        // rootView is provided by the base class; a tap on it outside the card is the only
        // explicit way to close the dialog here.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Swallow clicks on the card so they do not reach the views behind it
        findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /** Fills the off-screen copy of the card that is rendered into the share bitmap. */
    private void bindShareView() {
        // Mirrors the visible card's bindings view for view under shareView-prefixed ids. Any
        // change to the card's text, icons or row order has to be repeated here, or the shared
        // image will differ from what the user sees.
        ImageView shareViewbadgeImageView = shareView.findViewById(R.id.shareViewbadgeImageView);
        TextView shareViewdaysTv = shareView.findViewById(R.id.shareViewdaysTv);
        TextView shareViewtitleTv = shareView.findViewById(R.id.shareViewtitleTv);
        ImageView shareViewavatarImageView = shareView.findViewById(R.id.shareViewavatarImageView);
        TextView shareViewnameTv = shareView.findViewById(R.id.shareViewnameTv);
        TextView shareViewdateTv = shareView.findViewById(R.id.shareViewdateTv);

        com.bumptech.glide.Glide.with(activity).load(avatarUrl).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(shareViewavatarImageView);
        shareViewnameTv.setText(String.format("%s", userName));

        ImageView shareViewadate01ImageView = shareView.findViewById(R.id.shareViewadate01ImageView);
        TextView shareViewadate02TextView = shareView.findViewById(R.id.shareViewadate02TextView);
        TextView shareViewadate03TextView = shareView.findViewById(R.id.shareViewadate03TextView);
        TextView shareViewadate04TextView = shareView.findViewById(R.id.shareViewadate04TextView);

        ImageView shareViewbdate01ImageView = shareView.findViewById(R.id.shareViewbdate01ImageView);
        TextView shareViewbdate02TextView = shareView.findViewById(R.id.shareViewbdate02TextView);
        TextView shareViewbdate03TextView = shareView.findViewById(R.id.shareViewbdate03TextView);
        TextView shareViewbdate04TextView = shareView.findViewById(R.id.shareViewbdate04TextView);

        ImageView shareViewcdate01ImageView = shareView.findViewById(R.id.shareViewcdate01ImageView);
        TextView shareViewcdate02TextView = shareView.findViewById(R.id.shareViewcdate02TextView);
        TextView shareViewcdate03TextView = shareView.findViewById(R.id.shareViewcdate03TextView);
        TextView shareViewcdate04TextView = shareView.findViewById(R.id.shareViewcdate04TextView);

        shareViewadate03TextView.setTypeface(DensityUtils.getTypeface(activity));
        shareViewbdate03TextView.setTypeface(DensityUtils.getTypeface(activity));
        shareViewcdate03TextView.setTypeface(DensityUtils.getTypeface(activity));

        if (trainMode) {
            shareViewbadgeImageView.setImageResource(trainBadge.isShow() ? R.drawable.dialog_train_true_big_icon : R.drawable.dialog_train_false_big_icon);
            shareViewdaysTv.setText(String.format("连续坚持健身%s天", trainBadge.getDays()));
            shareViewtitleTv.setText(String.format("%s", trainBadge.getTitle()));
            shareViewdateTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));

            shareViewadate01ImageView.setImageResource(R.drawable.dialog_train_time_icon);
            shareViewadate02TextView.setText("累计时长");
            shareViewadate03TextView.setText(String.format("%s", trainBadge.getTime()));
            shareViewadate04TextView.setText("分钟");

            shareViewbdate01ImageView.setImageResource(R.drawable.dialog_train_calories_icon);
            shareViewbdate02TextView.setText("累计消耗");
            shareViewbdate03TextView.setText(String.format("%s", trainBadge.getCalorie()));
            shareViewbdate04TextView.setText("千卡");

            shareViewcdate01ImageView.setImageResource(R.drawable.dialog_train_count_icon);
            shareViewcdate02TextView.setText("训练次数");
            shareViewcdate03TextView.setText(String.format("%s", trainBadge.getCount()));
            shareViewcdate04TextView.setText("次");
        } else {
            shareViewbadgeImageView.setImageResource(runBadge.isShow() ? R.drawable.dialog_run_true_big_icon : R.drawable.dialog_run_false_big_icon);
            shareViewdaysTv.setText(String.format("连续坚持跑步%s天", runBadge.getDays()));
            shareViewtitleTv.setText(String.format("%s", runBadge.getTitle()));
            shareViewdateTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));

            shareViewadate01ImageView.setImageResource(R.drawable.dialog_run_distance_icon);
            shareViewadate02TextView.setText("跑步距离");
            shareViewadate03TextView.setText(String.format("%s", runBadge.getDistance()));
            shareViewadate04TextView.setText("千米");

            shareViewbdate01ImageView.setImageResource(R.drawable.dialog_train_time_icon);
            shareViewbdate02TextView.setText("跑步时长");
            shareViewbdate03TextView.setText(String.format("%s", runBadge.getTime()));
            shareViewbdate04TextView.setText("分钟");

            shareViewcdate01ImageView.setImageResource(R.drawable.dialog_train_calories_icon);
            shareViewcdate02TextView.setText("消耗能量");
            shareViewcdate03TextView.setText(String.format("%s", runBadge.getCalorie()));
            shareViewcdate04TextView.setText("千卡");
        }
    }

    private void shareWithPermission() {
        if (permissions == null) {
            permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
        }
        // requestEach emits one Permission per requested name. With a single name, accept runs
        // once per tap. The result is moved to the main thread because captureShareBitmap touches
        // views.
        disposables.add(permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted) {
                            captureShareBitmap();
                        } else {
                            // A denial only shows a toast; no bitmap is rendered and the cache is
                            // left as it is.
                            ToastUtil.showToast(activity, "没有文件读写权限");
                        }
                    }
                }));
    }

    private void captureShareBitmap() {
        // A cached bitmap skips rendering, so a second tap opens the sheet at once.
        if (cachedBitmap != null) {
            showShareSheet(cachedBitmap);
        } else {
            disposables.add(io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.FlowableEmitter<Bitmap> e) throws Exception {
                    // This local shadows the field, so the field is written only in the success
                    // consumer. A shareView not yet laid out has zero size, which makes
                    // createBitmap throw, and Flowable.create routes that throw to the error
                    // consumer.
                    Bitmap cachedBitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(cachedBitmap);
                    // The bitmap is filled white first, so transparent parts of shareView come out
                    // white instead of transparent.
                    canvas.drawColor(activity.getResources().getColor(R.color.white_color));
                    // This draws the view hierarchy on the main thread, the scheduler given by the
                    // following subscribeOn call.
                    shareView.draw(canvas);
                    // Exactly one bitmap is emitted before completion, so the ERROR backpressure
                    // strategy has no burst to reject.
                    e.onNext(cachedBitmap);
                    e.onComplete();
                }
            }, BackpressureStrategy.ERROR).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // Stores the result and re-enters captureShareBitmap. Because the
                            // cache is now set, the second call takes the first branch and opens
                            // the share sheet.
                            BadgeShareDialog.this.cachedBitmap = bitmap;
                            captureShareBitmap();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any failure while creating or drawing the bitmap ends here; the
                            // cache stays null, so the next tap tries again.
                            ToastUtil.showToast(activity, "分享图片生成失败");
                        }
                    }));
        }
    }

    @Override
    public void dismiss() {
        // Disposing before the base dismiss stops a late permission or render result from calling
        // into a dialog that is closing.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.dismiss();
    }

    @Override
    protected void showShareSheet(Bitmap bitmap) {
        // The share button is hidden while the share sheet is up.
        super.showShareSheet(bitmap);
        // Hidden after the base call so the button disappears once the sheet has been requested.
        shareImage.setVisibility(View.GONE);
    }

    @Override
    protected void hideSheet() {
        // The share button is shown again once the share sheet is hidden.
        super.hideSheet();
        // Restored to visible after the sheet hides even if shareVisible was false, so a hidden
        // button can reappear once a sheet has been shown.
        shareImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        // The views looked up in onContentViewCreated, including shareView, mainView and the three
        // stat rows of both copies, are expected in this layout.
        return R.layout.dialog_user_train_true_layout;
    }

}
