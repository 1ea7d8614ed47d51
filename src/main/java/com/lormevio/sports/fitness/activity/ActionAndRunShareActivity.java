/*
 * Shows a share card for either a posted moment or a finished run, and turns that card into an
 * image for sharing. The launch intent picks the mode. A model under MOMENT_MODEL_TAG fills the
 * card from the model's totals. Without it, run mode reads a map screenshot or image URL plus
 * preformatted run strings. Every field is written twice, once to the visible views and once to
 * the mShare-prefixed copy. Pressing share asks for storage permission, draws shareBitmapView into
 * a bitmap once, caches it and hands it with the model to ShareDialog2.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog2;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;
import com.pelrorex.tryfits.common.utils.RoundCornersTransformation;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.BlurTransformation;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Closing or pressing back both go to HomeActivity through startWithSelect and finish this screen,
 * so the user never returns to the screen that launched it.
 */
public class ActionAndRunShareActivity extends IBaseActivity implements View.OnClickListener {

    /**
     * Intent key whose presence makes initView choose moment mode; only start() writes it.
     */
    public static final String MOMENT_MODEL_TAG = "MomentModel.Tag";
    public static final String HAS_IMAGE_TAG = "hasImage_Tag";
    public static final String MAP_BYTES_TAG = "mapBytes_Tag";
    /**
     * Run-mode key for the model, kept apart from MOMENT_MODEL_TAG so a run launch never matches
     * the moment branch in initView.
     */
    public static final String RUN_MOMENT_MODEL_TAG = "momentModel_Tag";
    public static final String DISTANCE_STR_TAG = "distanceStr_Tag";
    public static final String KM_TIME_STR_TAG = "kmTimeStr_Tag";
    public static final String DURATION_STR_TAG = "durationStr_Tag";
    public static final String CALORIES_STR_TAG = "caloriesStr_Tag";
    @BindView(R.id.closeBt)
    View closeBt;
    @BindView(R.id.shareBt)
    View shareBt;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.headViewGroup)
    RelativeLayout headViewGroup;
    @BindView(R.id.mGSImageView)
    ImageView mGSImageView;
    @BindView(R.id.mImageView)
    ImageView mImageView;
    @BindView(R.id.subTitleTv)
    TextView subTitleTv;
    @BindView(R.id.aunitTv)
    TextView aunitTv;
    @BindView(R.id.acontentTv)
    TextView acontentTv;
    @BindView(R.id.atitleTv)
    TextView atitleTv;
    @BindView(R.id.bunitTv)
    TextView bunitTv;
    @BindView(R.id.bcontentTv)
    TextView bcontentTv;
    @BindView(R.id.btitleTv)
    TextView btitleTv;
    @BindView(R.id.cunitTv)
    TextView cunitTv;
    @BindView(R.id.ccontentTv)
    TextView ccontentTv;
    @BindView(R.id.ctitleTv)
    TextView ctitleTv;

    /**
     * Second set of card views, filled only by bindMomentShareData and bindRunShareData. They get
     * the picture without rounded corners or rescaling, unlike the visible set.
     */
    @BindView(R.id.mShareavatarImageView)
    ImageView mShareavatarImageView;
    @BindView(R.id.mSharenameTv)
    TextView mSharenameTv;
    @BindView(R.id.mSharetimeTv)
    TextView mSharetimeTv;
    @BindView(R.id.mShareheadViewGroup)
    RelativeLayout mShareheadViewGroup;
    @BindView(R.id.mShareImageView)
    ImageView mShareImageView;
    @BindView(R.id.mSharesubTitleTv)
    TextView mSharesubTitleTv;
    @BindView(R.id.mShareaunitTv)
    TextView mShareaunitTv;
    @BindView(R.id.mShareacontentTv)
    TextView mShareacontentTv;
    @BindView(R.id.mShareatitleTv)
    TextView mShareatitleTv;
    @BindView(R.id.mSharebunitTv)
    TextView mSharebunitTv;
    @BindView(R.id.mSharebcontentTv)
    TextView mSharebcontentTv;
    @BindView(R.id.mSharebtitleTv)
    TextView mSharebtitleTv;
    @BindView(R.id.mSharecunitTv)
    TextView mSharecunitTv;
    @BindView(R.id.mShareccontentTv)
    TextView mShareccontentTv;
    @BindView(R.id.mSharectitleTv)
    TextView mSharectitleTv;
    /**
     * The view share() draws into the cached bitmap. It must already have a non-zero laid-out size
     * by then, because Bitmap.createBitmap rejects a zero width or height.
     */
    @BindView(R.id.mShareView)
    View shareBitmapView;

    /**
     * Public and reassigned in initView. The Glide callbacks, click handlers and ShareDialog2 all
     * read it, so it must be set before any of them runs.
     */
    public MomentModel momentModel = null;

    /**
     * Used in run mode only. True loads momentModel.getImg() and false loads mapBytes, for both
     * cards and the blurred background.
     */
    private boolean hasImage = false;
    private byte[] mapBytes;// 传过来的运动截图字节数组
    private String distanceStr;// 里程
    private String kmTimeStr;// 每千米用时
    private String durationStr;// 跑步时长
    private String caloriesStr;// 消耗能量

    /**
     * Holds the permission request and the bitmap rendering subscriptions started from the share
     * button.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    private RxPermissions rxPermissions;


    /**
     * Cached render of shareBitmapView. It stays null until the first successful render, and after
     * that share() reuses it.
     */
    private Bitmap shareBitmap;

    /**
     * Rounds only the top corners, by 30dp. It is applied to the visible card only, never to the
     * share copy.
     */
    private RoundCornersTransformation roundCornersTransformation = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_and_run_share_main_layout;
    }

    @Override
    protected String getPageName() {
        return "动态分享页";
    }

    @Override
    protected void initViews() {
        initView();
        initListeners();
    }


    /**
     * Sets up the window, decodes the launch extras into one of two modes, then fills the header
     * rows both modes share.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lay the content out behind a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(
                    Color.TRANSPARENT);
        }

        // Must be built before bindMomentData or bindRunData runs, since both pass it to Glide.
        roundCornersTransformation = new RoundCornersTransformation(this, DensityUtils.dp2px(this, 30.0F), RoundCornersTransformation.CornerType.TOP);
        momentModel = getIntent().getParcelableExtra(MOMENT_MODEL_TAG);

        // Moment mode when the moment extra is present; otherwise every run extra is read instead.
        if (momentModel != null) {
            bindMomentData();
            bindMomentShareData();
        } else {
            hasImage = getIntent().getBooleanExtra(HAS_IMAGE_TAG, false);
            mapBytes = getIntent().getByteArrayExtra(MAP_BYTES_TAG);
            // The header lines below call momentModel in both modes, so startWithRunData callers
            // are expected to pass a model.
            momentModel = getIntent().getParcelableExtra(RUN_MOMENT_MODEL_TAG);
            distanceStr = getIntent().getStringExtra(DISTANCE_STR_TAG);
            kmTimeStr = getIntent().getStringExtra(KM_TIME_STR_TAG);
            durationStr = getIntent().getStringExtra(DURATION_STR_TAG);
            caloriesStr = getIntent().getStringExtra(CALORIES_STR_TAG);

            bindRunData();
            bindRunShareData();
        }

        // Both headers show the avatar, the name and today's date as two-digit month, a dot and
        // two-digit day. The quoted dot in the pattern is a literal.
        Glide.with(this).load(momentModel.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImageView);
        nameTv.setText(momentModel.getName());
        timeTv.setTypeface(DensityUtils.getTypeface(this));
        timeTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));

        Glide.with(this).load(momentModel.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(mShareavatarImageView);
        mSharenameTv.setText(momentModel.getName());
        mSharetimeTv.setTypeface(DensityUtils.getTypeface(this));
        mSharetimeTv.setText(DateUtil.formatMillis(System.currentTimeMillis(), "MM'.'dd"));


    }


    /**
     * Fills the visible card from the moment model's totals. It loads the image twice: once
     * rounded and sized into the header, once blurred into mGSImageView as a background.
     */
    private void bindMomentData() {
        // With no image URL the bundled default icon is loaded instead, so the sizing callback
        // still receives a bitmap.
        Glide.with(this)
                .load(momentModel.getImg() != null ? momentModel.getImg() : R.drawable.share_default_icon).asBitmap()
                .placeholder(R.drawable.share_default_icon)
                .transform(new Transformation[]{roundCornersTransformation})
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int scaledHeight = ImageUtils.getScaledHeight(bitmap, ActionAndRunShareActivity.this);
                        int screenWidth = ImageUtils.getScreenWidth(ActionAndRunShareActivity.this);
                        int maxHeight = DensityUtils.dp2px(ActionAndRunShareActivity.this, 315.0F);
                        // The header height is scaled by maxHeight/screenWidth using integer
                        // division. Example: scaledHeight 600, maxHeight 945 and screenWidth 1080
                        // give h = 600*945/1080 = 525. That is below 945, so the header shrinks to
                        // 525 and scaleBitmap gets 525 and 945. At or above maxHeight the layout
                        // height is left alone and the bitmap is capped at maxHeight.
                        int h = scaledHeight * maxHeight / screenWidth;//等比缩放
                        if (h < maxHeight) {//小于规定值，修改headViewGroup高度
                            // The cast requires headViewGroup's parent to be a LinearLayout; any
                            // other parent type throws ClassCastException.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headViewGroup.getLayoutParams();
                            layoutParams.height = h;
                            headViewGroup.setLayoutParams(layoutParams);
                        }
                        mImageView.setImageBitmap(ImageUtils.scaleBitmap(bitmap, false, h >= maxHeight ? maxHeight : h, maxHeight));
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageActivity.start(ActionAndRunShareActivity.this, momentModel.getImg());
                            }
                        });
                    }
                });

        aunitTv.setText("分钟");
        bunitTv.setText("千卡");
        cunitTv.setText("次");

        atitleTv.setText("累计时长");
        btitleTv.setText("累计消耗");
        ctitleTv.setText("训练次数");

        // Appending an empty string turns each number into text, so setText never takes an int as
        // a resource id.
        acontentTv.setText(DateUtil.toMinutes(momentModel.getTotalDuration()) + "");
        bcontentTv.setText(momentModel.getTotalCalorie() + "");
        ccontentTv.setText(momentModel.getTotalTimes() + "");
        // A null title shows as the literal text null through this concatenation.
        subTitleTv.setText(momentModel.getTitle() + "");

        acontentTv.setTypeface(DensityUtils.getTypeface(this));
        bcontentTv.setTypeface(DensityUtils.getTypeface(this));
        ccontentTv.setTypeface(DensityUtils.getTypeface(this));

        // Blurred background at radius 10, built from the same image URL as the header.
        Glide.with(this).load(momentModel.getImg()).asBitmap().placeholder(R.drawable.share_default_icon).transform(new BitmapTransformation[]{new BlurTransformation.Builder(this).setRadius(10.0F).build()}).into(mGSImageView);
    }

    /**
     * Run-mode counterpart of bindMomentData. hasImage chooses the image source, the labels switch
     * to distance, duration and energy, and the values come straight from the passed strings.
     */
    private void bindRunData() {
        Glide.with(this).load(hasImage ? momentModel.getImg() : mapBytes).asBitmap()
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .placeholder(R.drawable.share_default_icon)
                .transform(new Transformation[]{roundCornersTransformation})
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int scaledHeight = ImageUtils.getScaledHeight(bitmap, ActionAndRunShareActivity.this);
                        int screenWidth = ImageUtils.getScreenWidth(ActionAndRunShareActivity.this);
                        int maxHeight = DensityUtils.dp2px(ActionAndRunShareActivity.this, 315.0F);
                        int h = scaledHeight * maxHeight / screenWidth;//等比缩放
                        if (h < maxHeight) {//小于规定值，修改headViewGroup高度
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headViewGroup.getLayoutParams();
                            layoutParams.height = h;
                            headViewGroup.setLayoutParams(layoutParams);
                        }
                        mImageView.setImageBitmap(ImageUtils.scaleBitmap(bitmap, false, h >= maxHeight ? maxHeight : h, maxHeight));
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer opens only when the model has an image URL; without
                                // one the tap does nothing.
                                if (momentModel.getImg() != null)
                                    ImageActivity.start(ActionAndRunShareActivity.this, momentModel.getImg());
                            }
                        });
                    }
                });

        Glide.with(this).load(hasImage ? momentModel.getImg() : mapBytes).asBitmap().placeholder(R.drawable.share_default_icon).transform(new BitmapTransformation[]{new BlurTransformation.Builder(this).setRadius(10.0F).build()}).into(mGSImageView);

        subTitleTv.setText("完成跑步");
        aunitTv.setText("千米");
        // Empty unit, so the duration row shows durationStr with no suffix.
        bunitTv.setText("");
        cunitTv.setText("千卡");

        atitleTv.setText("跑步距离");
        btitleTv.setText("跑步时长");
        ctitleTv.setText("消耗能量");

        // A missing extra arrives as null and is shown as the text null.
        acontentTv.setText(distanceStr + "");
        bcontentTv.setText(durationStr + "");
        ccontentTv.setText(caloriesStr + "");

        acontentTv.setTypeface(DensityUtils.getTypeface(this));
        bcontentTv.setTypeface(DensityUtils.getTypeface(this));
        ccontentTv.setTypeface(DensityUtils.getTypeface(this));
    }

    /**
     * Fills the share copy of the moment card. Only the share header's height uses the same
     * formula; the bitmap itself goes in without rounding or rescaling.
     */
    private void bindMomentShareData() {
        Glide.with(this).load(momentModel.getImg()).asBitmap().placeholder(R.drawable.share_default_icon).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                int scaledHeight = ImageUtils.getScaledHeight(bitmap, ActionAndRunShareActivity.this);
                int screenWidth = ImageUtils.getScreenWidth(ActionAndRunShareActivity.this);
                int maxHeight = DensityUtils.dp2px(ActionAndRunShareActivity.this, 315.0F);
                int h = scaledHeight * maxHeight / screenWidth;//等比缩放
                if (h < maxHeight) {//小于规定值，修改mShareheadViewGroup高度
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mShareheadViewGroup.getLayoutParams();
                    layoutParams.height = h;
                    mShareheadViewGroup.setLayoutParams(layoutParams);
                }
                mShareImageView.setImageBitmap(bitmap);
            }
        });


        mShareaunitTv.setText("分钟");
        mSharebunitTv.setText("千卡");
        mSharecunitTv.setText("次");

        mShareatitleTv.setText("累计时长");
        mSharebtitleTv.setText("累计消耗");
        mSharectitleTv.setText("训练次数");

        mShareacontentTv.setText(DateUtil.toMinutes(momentModel.getTotalDuration()) + "");
        mSharebcontentTv.setText(momentModel.getTotalCalorie() + "");
        mShareccontentTv.setText(momentModel.getTotalTimes() + "");
        mSharesubTitleTv.setText(momentModel.getTitle() + "");

        mShareacontentTv.setTypeface(DensityUtils.getTypeface(this));
        mSharebcontentTv.setTypeface(DensityUtils.getTypeface(this));
        mShareccontentTv.setTypeface(DensityUtils.getTypeface(this));


    }

    private void bindRunShareData() {

        // Same source choice and fresh signature as bindRunData, so both cards show the same
        // picture.
        Glide.with(this).load(hasImage ? momentModel.getImg() : mapBytes).asBitmap()
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .placeholder(R.drawable.share_default_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int scaledHeight = ImageUtils.getScaledHeight(bitmap, ActionAndRunShareActivity.this);
                        int screenWidth = ImageUtils.getScreenWidth(ActionAndRunShareActivity.this);
                        int maxHeight = DensityUtils.dp2px(ActionAndRunShareActivity.this, 315.0F);
                        int h = scaledHeight * maxHeight / screenWidth;//等比缩放
                        if (h < maxHeight) {//小于规定值，修改mShareheadViewGroup高度
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mShareheadViewGroup.getLayoutParams();
                            layoutParams.height = h;
                            mShareheadViewGroup.setLayoutParams(layoutParams);
                        }
                        mShareImageView.setImageBitmap(bitmap);
                    }
                });


        mSharesubTitleTv.setText("完成跑步");
        mShareaunitTv.setText("千米");
        mSharebunitTv.setText("");
        mSharecunitTv.setText("千卡");

        mShareatitleTv.setText("跑步距离");
        mSharebtitleTv.setText("跑步时长");
        mSharectitleTv.setText("消耗能量");

        mShareacontentTv.setText(distanceStr + "");
        mSharebcontentTv.setText(durationStr + "");
        mShareccontentTv.setText(caloriesStr + "");

        mShareacontentTv.setTypeface(DensityUtils.getTypeface(this));
        mSharebcontentTv.setTypeface(DensityUtils.getTypeface(this));
        mShareccontentTv.setTypeface(DensityUtils.getTypeface(this));
    }


    private void initListeners() {
        shareBt.setOnClickListener(this);
        closeBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close acts like back: return to HomeActivity and finish.
        switch (v.getId()) {
            case R.id.closeBt:
                HomeActivity.startWithSelect(this);
                finish();
                break;

            case R.id.shareBt:
                requestSharePermissions();
                break;
        }
    }

    // Sharing needs storage access.
    private void requestSharePermissions() {
        // Created lazily on the first tap and reused for later taps.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // share() runs only after both storage permissions are granted. On denial, the message
        // from PermissionHelper is shown as a toast.
        compositeDisposable.add(PermissionHelper.request(rxPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                share();
            }

            @Override
            public void onDenied(String msg) {
                ToastUtil.showToast(ActionAndRunShareActivity.this, msg);
            }
        }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    /**
     * Works in two passes. With no cached bitmap it renders shareBitmapView, stores the result and
     * calls itself again, which then opens ShareDialog2. Later taps open the dialog at once.
     */
    private void share() {
        if (shareBitmap != null) {
            new ShareDialog2(ActionAndRunShareActivity.this, shareBitmap, momentModel).show();
        } else {
            updateLoadingState(true);
            compositeDisposable.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<Bitmap> emitter) throws Exception {
                    // Runs on the main thread because of subscribeOn below, since Android views
                    // must be drawn on the UI thread. The view's current width and height set the
                    // bitmap size; a zero size throws here and reaches the error consumer.
                    Bitmap bitmap = Bitmap.createBitmap(shareBitmapView.getWidth(), shareBitmapView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A new ARGB_8888 bitmap starts fully transparent, so the white fill gives the
                    // image an opaque background wherever the view draws nothing.
                    canvas.drawColor(getResources().getColor(R.color.white_color));
                    shareBitmapView.draw(canvas);

                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
            }, BackpressureStrategy.ERROR)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            shareBitmap = bitmap;
                            // The second call now finds shareBitmap set and shows the dialog.
                            share();
                            updateLoadingState(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the loading state is cleared and shareBitmap stays null,
                            // so the next tap tries the render again.
                            updateLoadingState(false);
                        }
                    })
            );
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes to HomeActivity rather than the previous screen, the same as the close button.
        HomeActivity.startWithSelect(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so it can finish share callbacks returned from the target
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI's resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    /*
    *
    * 跳转类，分享新建动态
    * */
    public static void start(Context context, MomentModel momentModel) {
        // Sets only MOMENT_MODEL_TAG, which selects moment mode in initView.
        Intent intent = new Intent(context, ActionAndRunShareActivity.class);
        intent.putExtra(MOMENT_MODEL_TAG, momentModel);
        context.startActivity(intent);
    }

    /*
    *
    * 跳转类，跑步分享动态
    * */
    public static void startWithRunData(Context context, boolean hasImage, byte[] mapBytes, MomentModel momentModel, String distanceStr, String kmTimeStr, String durationStr, String caloriesStr) {
        // Leaves MOMENT_MODEL_TAG unset so initView takes the run branch; the model travels under
        // RUN_MOMENT_MODEL_TAG instead.
        Intent intent = new Intent(context, ActionAndRunShareActivity.class);
        intent.putExtra(HAS_IMAGE_TAG, hasImage);
        // The whole screenshot travels inside the intent as a byte array, so its size counts
        // against Android's binder transaction limit.
        intent.putExtra(MAP_BYTES_TAG, mapBytes);
        intent.putExtra(RUN_MOMENT_MODEL_TAG, momentModel);
        intent.putExtra(DISTANCE_STR_TAG, distanceStr);
        intent.putExtra(KM_TIME_STR_TAG, kmTimeStr);
        intent.putExtra(DURATION_STR_TAG, durationStr);
        intent.putExtra(CALORIES_STR_TAG, caloriesStr);
        context.startActivity(intent);
    }
}
