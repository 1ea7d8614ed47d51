/*
 * Shows a shareable training summary card: total calories, minutes and session count, the user's
 * name, avatar and plan title, today's date, and a horizontally paged carousel of background
 * images with tip text. Callers enter through launch, which adds this session to stored progress
 * and passes PlanTrains, or through start, which passes a ready LessonPlanPostBodyModel and
 * totals. On the PlanTrains path the view model syncs the plan and the card is filled when a tag-1
 * DataEvent arrives; on the start path initViews fills it at once. Tapping share requests storage
 * permissions, then draws the visible card, the bottom share strip and a QR image into one bitmap,
 * caches it by carousel position and opens ShareDialog2.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ShareBackgroundAdapter;
import com.lormevio.sports.fitness.data.common.ShareBgBean;
import com.lormevio.sports.fitness.viewmodel.LessonPlanSyncViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog2;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ShareImgModel;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.db.entity.ProgressData;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.AppConfigUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.UserUtils;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.BackpressureStrategy;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.FlowableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainShareActivity extends IBaseActivity<LessonPlanSyncViewModel> {

    /**
     * Byte limit of 200 * 1024 = 204800 that compressToLimit shrinks the JPEG encoding under.
     */
    private static final int MAX_IMAGE_BYTES = 200 * 1024;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.tv_user_train_title)
    TextView tvUserTrainTitle;

    @BindView(R.id.rimg_user_avatar)
    RoundImageView rimgUserAvatar;

    @BindView(R.id.tv_share)
    TextView tvShare;

    @BindView(R.id.tv_quit)
    TextView tvQuit;

    @BindView(R.id.tv_bottom_duration)

    TextView tvBottomDuration;

    @BindView(R.id.tv_bottom_calorie)
    TextView tvBottomCalorie;

    @BindView(R.id.tv_bottom_train_count)
    TextView tvBottomTrainCount;

    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;

    @BindView(R.id.tv_train_tips)
    TextView tvTrainTips;

    @BindView(R.id.view_top_status_bar)
    View viewTopStatusBar;

    @BindView(R.id.share_group)
    View shareGroup;

    @BindView(R.id.main_container)
    View mainContainer;

    @BindView(R.id.guide_group)
    Group guideGroup;

    @BindView(R.id.view_guide_bg)
    View guideView;

    @BindView(R.id.action_group)
    Group actionGroup;

    @BindView(R.id.commonView)
    CommonView commonView;

    /**
     * Holds the carousel data; fillData hands it shareBgBeans and the scroll listener reads tips
     * from it by position.
     */
    private ShareBackgroundAdapter backgroundAdapter;
    private PlanTrains planTrains;
    private LessonPlanPostBodyModel postModel;
    /**
     * calorie, count and duration are the running totals read from the intent in handleIntent;
     * duration is in milliseconds.
     */
    private int calorie;
    private int count;
    private int duration;
    /**
     * Carousel entries; index 0 supplies the tip text shown before any scroll.
     */
    private List<ShareBgBean> shareBgBeans;
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    /**
     * Last composed share image, reused while currentPosition still equals sharedPosition and
     * recycled in onDestroy.
     */
    private Bitmap shareBitmap;
    /**
     * Carousel page last settled on by the scroll listener; sharedPosition is the page the cached
     * shareBitmap was drawn from.
     */
    private int currentPosition;
    private int sharedPosition;
    /**
     * Set by onScrolled when the latest horizontal step was under 6 px, so the share button can
     * stay enabled during a snap that is almost finished.
     */
    private boolean isScrollNearlyStill = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_share_layout;
    }

    @Override
    protected String getPageName() {
        return "训练分享页";
    }

    @Override
    protected void initViews() {

        // The loading/error view is only needed on the PlanTrains path, where data arrives through
        // the view model.
        if (planTrains != null) {
            commonView.setVisibility(View.VISIBLE);
        } else {
            commonView.setVisibility(View.GONE);
        }

        rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);

        Typeface numberTypeface = DensityUtils.getTypeface(getActivityContext());
        tvBottomDuration.setTypeface(numberTypeface);
        tvBottomCalorie.setTypeface(numberTypeface);
        tvBottomTrainCount.setTypeface(numberTypeface);

        ViewGroup.LayoutParams layoutParams = viewTopStatusBar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(getActivityContext());
        viewTopStatusBar.setLayoutParams(layoutParams);


        // The guide overlay appears until the first touch on it; that touch hides it and stores
        // the flag so it never shows again.
        if (PreferenceUtils.getInstance(getActivityContext()).getBoolean("APPCONFIG_SHARE_IMG_TRAIN_GUIDE_KEY", false)) {
            guideGroup.setVisibility(View.GONE);
        } else {
            guideGroup.setVisibility(View.VISIBLE);
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (guideGroup != null) {
                        guideGroup.setVisibility(View.GONE);
                        PreferenceUtils.getInstance(getActivityContext()).putBoolean("APPCONFIG_SHARE_IMG_TRAIN_GUIDE_KEY", true);
                    }
                    // Returning true consumes the touch so it does not reach the views under the
                    // overlay.
                    return true;
                }
            });
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes each swipe settle on a single full page, so the first visible item
        // is the selected background.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        backgroundAdapter = new ShareBackgroundAdapter();
        recyclerView.setAdapter(backgroundAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.d(className, "newState = " + newState);
                // Once the list stops, the first visible page becomes currentPosition, its tip
                // replaces the displayed one and sharing is re-enabled; a changed position also
                // invalidates the cached share image.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // The views may already be unbound when a late scroll callback fires, so it
                    // returns early in that case.
                    if (backgroundAdapter == null || tvShare == null) return;
                    String tip = backgroundAdapter.getTipAt(position);
                    currentPosition = position;
                    if (!TextUtils.isEmpty(tip) && tvTrainTips != null) {
                        tvTrainTips.setText(tip);
                    }
                    tvShare.setEnabled(true);
                } else {
                    if (tvShare != null) {
                        if (isScrollNearlyStill) {
                            tvShare.setEnabled(true);
                        } else {
                            tvShare.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isScrollNearlyStill = Math.abs(dx) < 6;
            }
        });

        // On the start path postModel is already present and the card can be filled without
        // waiting for a sync.
        if (postModel != null) fillData(postModel);

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retrying from the error view repeats the same sync request made when the view
                // model was bound.
                afterViewModelBound();
            }
        });
    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        planTrains = intent.getParcelableExtra("plantrains");
        postModel = intent.getParcelableExtra("postModel");
        calorie = intent.getIntExtra("calorie", 1);
        count = intent.getIntExtra("count", 1);
        duration = intent.getIntExtra("duration", 1000);
        shareBgBeans = new ArrayList<>();


        shareBgBeans.add(new ShareBgBean("既然不能预测未来，\n不如将精力投入到现在！", R.drawable.train_share_bg_1));
        shareBgBeans.add(new ShareBgBean("当你想要放弃的时候，\n想想自己当初为什么开始！", R.drawable.train_share_bg_2));
        shareBgBeans.add(new ShareBgBean("花时间去解释，\n不如花时间去证明！", R.drawable.train_share_bg_3));
        shareBgBeans.add(new ShareBgBean("放弃可以找到一万个理由，\n坚持只需要一个信念！", R.drawable.train_share_bg_4));
        shareBgBeans.add(new ShareBgBean("所有的成功，\n都来自不倦的努力和奔跑！", R.drawable.train_share_bg_5));
        shareBgBeans.add(new ShareBgBean("生活从未变得轻松，\n是你一点一点变强大！", R.drawable.train_share_bg_6));
        shareBgBeans.add(new ShareBgBean("将来的你，\n一定会感激现在拼命的自己！", R.drawable.train_share_bg_7));
        shareBgBeans.add(new ShareBgBean("不要害怕面对失败，\n将挑战变成每天的生活！", R.drawable.train_share_bg_8));

        // Only the eight built-in entries are shuffled; configured images are inserted afterwards
        // and are not.
        Collections.shuffle(shareBgBeans);

        List<ShareImgModel> shareImgList = AppConfigUtils.getShareImgList(getActivityContext(), false);
        if (shareImgList != null) {
            for (ShareImgModel shareImgModel : shareImgList) {
                // Each configured image is inserted at index 0, so they end up in front in reverse
                // order: a list [A, B] gives B, A, then the shuffled built-ins.
                shareBgBeans.add(0, new ShareBgBean(shareImgModel.getTips(), shareImgModel.getPath()));
            }
        }
    }

    @Override
    protected void afterViewModelBound() {
        if (planTrains != null) {
            LessonPlanSyncViewModel lessonPlanSyncViewModel = getViewModel();
            lessonPlanSyncViewModel.syncPlanTrains(planTrains);
        }
    }

    /**
     * The parameter shadows the postModel field; the plan from a DataEvent is used here without
     * being stored in the field.
     */
    private void fillData(LessonPlanPostBodyModel postModel) {
        tvBottomCalorie.setText(calorie + "");
        // Integer division turns milliseconds into whole minutes, e.g. 150000 ms gives 2 and the
        // 1000 ms default gives 0.
        tvBottomDuration.setText(duration / (60 * 1000) + "");
        tvBottomTrainCount.setText(count + "");
        tvTrainTips.setText(shareBgBeans.get(0).getTips());
        tvCurrentTime.setText(DateUtil.formatMillis(System.currentTimeMillis(), DateUtil.FORMAT_CHINESE_DATE));
        // With no plan only the totals, tip and date are filled; the user fields, avatar and
        // carousel backgrounds are set only when a plan is given.
        if (postModel == null) return;
        tvUserName.setText(UserUtils.getUserName(getActivityContext()));
        tvUserTrainTitle.setText(postModel.getTitle());

        // The default avatar is shown first so the circle is not empty while Glide loads.
        rimgUserAvatar.setImageResource(R.drawable.default_avatar);
        Glide.with(getActivityContext()).load(UserUtils.getAvatarUrl(getActivityContext()))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                  com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        if (resource != null) {
                            rimgUserAvatar.setImageDrawable(resource);
                        }
                    }
                });

        // The carousel gets its backgrounds only after the header data, and only on this non-null
        // path.
        backgroundAdapter.setBackgrounds(shareBgBeans);
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        super.onMessageEvent(dataEvent);
        // Tag 1 carries the synced plan list; only its first element fills the card, and an empty
        // or null list leaves the current view state.
        if (dataEvent.getTag() == 1) {
            List<LessonPlanPostBodyModel> plans = (List<LessonPlanPostBodyModel>) dataEvent.getData();
            if (plans != null && !plans.isEmpty()) {
                commonView.showContent();
                fillData(plans.get(0));
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        super.onNavigationEvent(event);
        if (event.getTag() == 1) {
            // Only the loading state is shown here; content replaces it in onMessageEvent and
            // errors in onPageStateEvent.
            if (event.isLoading()) {
                commonView.showLoading();
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        super.onPageStateEvent(errorEvent);
        // Errors of type 1 are shown in commonView, where its reload listener can retry; both
        // network cases share the network-error view.
        if (errorEvent.getType() == 1) {
            if (errorEvent.isOtherError()) {
                commonView.showError(errorEvent.getDisplayMessage());
            } else if (errorEvent.isNetworkError2()) {
                commonView.showNetworkError(errorEvent.getDisplayMessage());
            } else if (errorEvent.isNetworkPoor2()) {
                commonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        }
    }

    @OnClick({R.id.tv_share, R.id.tv_quit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                requestPermissionAndShare();
                break;
            case R.id.tv_quit:
                // Quitting and Back both return to HomeActivity through startWithSelect and close
                // this screen.
                HomeActivity.startWithSelect(this);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        HomeActivity.startWithSelect(this);
        finish();
    }

    private void requestPermissionAndShare() {
        // rxPermissions is normally made in initViews; it is recreated here if it is still null.
        if (rxPermissions == null) {
            rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        }
        // The request is added as a disposable so it is tied to this activity's lifetime; a denial
        // shows the permission name in a toast.
        addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                shareImage();
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast(getActivityContext(), permission);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ));
    }

    private void shareImage() {
        // A cached image is reused only if the carousel has not moved since it was composed;
        // otherwise a new one is drawn.
        if (shareBitmap != null && currentPosition == sharedPosition) {
            new ShareDialog2(this, shareBitmap, "").show();
        } else {
            // Share is disabled and loading shown until one of the two consumers below restores
            // them.
            tvShare.setEnabled(false);
            updateLoadingState(true);
            addDisposable(io.reactivex.Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull io.reactivex.FlowableEmitter<Bitmap> emitter) throws Exception {
                    // Full snapshot of the card at its current on-screen pixel size.
                    Bitmap bitmap = Bitmap.createBitmap(mainContainer.getWidth(),
                            mainContainer.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    mainContainer.draw(canvas);

                    // This local shadows the field: it is the bottom share strip, 132 dp high,
                    // drawn from shareGroup.
                    Bitmap shareBitmap = Bitmap.createBitmap(mainContainer.getWidth(),
                            DensityUtils.dp2px(getActivityContext(), 132), Bitmap.Config.ARGB_8888);
                    Canvas shareCanvas = new Canvas(shareBitmap);
                    shareGroup.draw(shareCanvas);

                    final int qr_width = DensityUtils.dp2px(activity, 113);
                    int qr_height = DensityUtils.dp2px(activity, 70);
                    int qr_top_margin = DensityUtils.dp2px(activity, 3);

                    // The first decode reads only the bounds; the second decode with the same
                    // options loads the QR pixels.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_qr_code, opts);
                    opts.inJustDecodeBounds = false;

                    Bitmap qrBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_qr_code, opts);

                    final int mCanvasWidth = 360;
                    final int mCanvasHeight = 640;
                    float outputScale = 1.0f;

                    // Target card size is 360 x 640 dp in pixels, e.g. 1080 x 1920 at a density of
                    // 3.
                    final int displayedWidth = DensityUtils.dp2px(getActivityContext(), mCanvasWidth);
                    final int displayedHeight = DensityUtils.dp2px(getActivityContext(), mCanvasHeight);

                    // Scale the output down to a 360x640dp canvas when the container is larger
                    if (mainContainer.getWidth() >= displayedWidth) {
                        // The ratio whose integer part is larger decides the scale; the scale
                        // itself is then a float division, e.g. a 1440 px wide container against
                        // 1080 px gives 1.333.
                        float widhtScale = mainContainer.getWidth() / displayedWidth;
                        float heightScale = mainContainer.getHeight() / displayedHeight;
                        if (widhtScale >= heightScale) {
                            outputScale = mainContainer.getWidth() * 1f / displayedWidth;
                        } else {
                            outputScale = mainContainer.getHeight() * 1f / displayedHeight;
                        }
                    }


                    // Output size is the snapshot divided by outputScale; with scale 1 (container
                    // narrower than the target) the size is unchanged.
                    Bitmap finalBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / outputScale),
                            (int) (bitmap.getHeight() / outputScale),
                            Bitmap.Config.ARGB_8888);
                    Canvas finalCanvas = new Canvas(finalBitmap);
                    finalCanvas.drawBitmap(bitmap, null, new Rect(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight()), null);
                    // The strip is stretched over the bottom of the scaled image, from (snapshot
                    // height minus strip height) / scale down to the bottom edge.
                    finalCanvas.drawBitmap(shareBitmap, null, new Rect(0,
                            (int) ((bitmap.getHeight() - shareBitmap.getHeight()) / outputScale),
                            finalBitmap.getWidth(),
                            finalBitmap.getHeight()), null);
                    // The QR image is placed at the right side of the strip, qr_width from the
                    // right edge of the snapshot and 3 dp below the strip's top, with every
                    // coordinate divided by outputScale.
                    finalCanvas.drawBitmap(qrBitmap, null, new Rect((int) ((bitmap.getWidth() - qr_width) / outputScale),
                            (int) ((bitmap.getHeight() - shareBitmap.getHeight() + qr_top_margin) / outputScale),
                            (int) ((bitmap.getWidth() - qr_width + qr_height) / outputScale),
                            (int) ((bitmap.getHeight() - shareBitmap.getHeight() + qr_top_margin + qr_height) / outputScale)), null);
                    // Records which carousel page this image belongs to, for the cache check at
                    // the top of shareImage.
                    sharedPosition = currentPosition;

                    logBitmapSize(finalBitmap);
                    // finalBitmap is emitted and kept; only the three intermediate bitmaps are
                    // recycled after it is sent.
                    emitter.onNext(finalBitmap);
                    shareBitmap.recycle();
                    qrBitmap.recycle();
                    bitmap.recycle();

                    emitter.onComplete();
                }
            }, BackpressureStrategy.ERROR).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    // After caching, calling shareImage again takes the cached path and opens the
                    // dialog.
                    shareBitmap = bitmap;
                    shareImage();
                    tvShare.setEnabled(true);
                    updateLoadingState(false);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure nothing is cached; the button and loading state are restored so
                    // the user can retry.
                    tvShare.setEnabled(true);
                    updateLoadingState(false);
                }
            }));
        }
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 from 100 until the bytes fit MAX_IMAGE_BYTES,
     * then decodes the result; e.g. 300 KB at 100 and 180 KB at 90 stops at quality 90.
     */
    private Bitmap compressToLimit(Bitmap srcBitmap) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int destSize = baos.toByteArray().length;
        LogUtils.d(className, "composeBitmap origin destSize = " + destSize);
        while (destSize > MAX_IMAGE_BYTES) {
            // The stream is reset before each attempt so each size measures only that attempt's
            // output.
            baos.reset();
            quality -= 10;
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            destSize = baos.toByteArray().length;
        }
        LogUtils.d(className, "composeBitmap finish destSize = " + destSize);
        byte[] array = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
        baos.reset();
        baos.close();
        return bitmap;
    }

    /**
     * Encodes at JPEG quality 100 only to log the byte count; the bitmap itself is unchanged.
     */
    private void logBitmapSize(Bitmap srcBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtils.d(className, "printBitmapSize = " + baos.toByteArray().length);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to UMShareAPI so the share SDK can finish a share that went
        // through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onDestroy() {
        // Scroll listeners are removed before super.onDestroy so no callback arrives while views
        // are being released.
        if (recyclerView != null) recyclerView.clearOnScrollListeners();
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (shareBitmap != null) {
            // The cached image may already be recycled, so it is checked before recycle is called.
            if (!shareBitmap.isRecycled()) shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    public static void launch(Context context, PlanTrains planTrains, int intensity, int duration) {
        Intent intent = new Intent(context, TrainShareActivity.class);
        // The PlanTrains object is changed before it is put into the intent, so the extra carries
        // the new feedback value.
        planTrains.setFeedback(3);
        intent.putExtra("plantrains", planTrains);

        // Totals are the stored progress plus this session; getProgressData must not return null
        // because its fields are read directly.
        ProgressData progressData = DatabaseHelper.getInstance(context).getProgressData();
        // This session's calories come from intensity and duration, with the stored calories added
        // when present.
        int calorieCnt = DensityUtils.calculateCalorie(intensity, duration);
        int durationCnt;
        int count;
        if (progressData.getCalorie() != null) {
            calorieCnt+= progressData.getCalorie();
        }

        // The session count is the stored count plus one, e.g. 4 stored gives 5, or 1 when nothing
        // is stored.
        if (progressData.getCount() != null) {
            count = progressData.getCount();
            count += 1;
        } else {
            count = 1;
        }

        // Duration adds this session's milliseconds to the stored total, or uses them alone when
        // none is stored.
        if (progressData.getDuration() != null) {
            durationCnt = progressData.getDuration();
            durationCnt += duration;
        } else {
            durationCnt = duration;
        }
        intent.putExtra("calorie", calorieCnt);
        intent.putExtra("count", count);
        intent.putExtra("duration", durationCnt);
        context.startActivity(intent);
    }

    /**
     * Totals are passed as given and no PlanTrains is sent, so no sync runs and initViews fills
     * the card from postModel.
     */
    public static void start(Context context, LessonPlanPostBodyModel postModel, int calorie, int count, int duration) {
        Intent intent = new Intent(context, TrainShareActivity.class);
        intent.putExtra("postModel", postModel);
        intent.putExtra("calorie", calorie);
        intent.putExtra("count", count);
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }
}
