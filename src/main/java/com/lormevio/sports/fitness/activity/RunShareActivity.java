/*
 * Builds a shareable run summary card. The launching intent supplies map image bytes, the user's
 * moment model and preformatted distance, duration and calorie strings. handleIntent stores these,
 * then initViews fills two parallel sets of views: the on-screen summary and a second card under
 * shareBitmapView. A background list holds configured images first, then eight shuffled built-in
 * drawables. Horizontal swipes step through it via bgIndex, and refreshBackground updates both
 * view sets together. Tapping share requests storage permissions, renders shareBitmapView into a
 * bitmap and hands it with the moment model to ShareDialog2; disposable3 holds these subscriptions
 * until onDestroy disposes it.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.ShareBgBean;
import com.lormevio.sports.fitness.widget.dialog2.ShareDialog2;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ShareImgModel;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.AppConfigUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.BackpressureStrategy;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunShareActivity extends IBaseActivity implements View.OnClickListener {

    /**
     * Minimum horizontal travel, in the units MotionEvent.getX reports, between press and release
     * for a touch to count as a background swipe.
     */
    private static final float SWIPE_THRESHOLD = 100;
    /**
     * Intent extra keys written by start and read back in handleIntent, so both sides must use
     * these same constants.
     */
    public static final String EXTRA_MAP_BYTES = "mapBytes_Tag";
    public static final String EXTRA_MOMENT_MODEL = "momentModel_Tag";
    public static final String EXTRA_DISTANCE_STR = "distanceStr_Tag";
    public static final String EXTRA_KM_TIME_STR = "kmTimeStr_Tag";
    public static final String EXTRA_DURATION_STR = "durationStr_Tag";
    public static final String EXTRA_CALORIES_STR = "caloriesStr_Tag";

    @BindView(R.id.sharebgImageView)
    ImageView sharebgImageView;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.mapImageView)
    ImageView mapImageView;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.distanceTv)
    TextView distanceTv;
    @BindView(R.id.durationTv)
    TextView durationTv;
    @BindView(R.id.calorieTv)
    TextView calorieTv;

    /**
     * Second set of card views, found with findViewById in bindShareCardViews rather than bound by
     * annotation; they stay null until initViews calls that method.
     */
    ImageView shareAvatarImageView;
    ImageView shareBgImageView;
    ImageView shareMapImageView;
    TextView shareDistanceTv;
    TextView shareDurationTv;
    TextView shareCalorieTv;
    TextView shareNameTv;
    TextView shareTimeTv;
    TextView shareTitleTv;

    @BindView(R.id.closeBt)
    View closeBt;
    @BindView(R.id.shareBt)
    View shareBt;
    @BindView(R.id.shareBitmapView)
    View shareBitmapView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.guideShareRunView)
    View guideShareRunView;

    /**
     * May be null when no map was passed, in which case both map views load the no-GPS drawable
     * instead.
     */
    private byte[] mapBytes; //地图图片数据
    public MomentModel momentModel = null;

    /**
     * Preformatted text taken from the intent and shown without further conversion.
     */
    private String distanceStr, kmTimeStr, durationStr, caloriesStr;
    /**
     * Never empty after handleIntent, because the eight built-in entries are always appended;
     * refreshBackground relies on this for its modulo.
     */
    private List<ShareBgBean> shareBgList;

    /**
     * Holds the permission request and the bitmap rendering subscriptions so onDestroy can cancel
     * both at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposable3 = new io.reactivex.disposables.CompositeDisposable();

    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position in onTouchEvent.
     */
    private float touchDownX;
    /**
     * Created lazily on the first share tap and reused for later taps.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    /**
     * Unbounded swipe counter, raised by right swipes and lowered by left ones; only
     * refreshBackground maps it onto a list position.
     */
    private int bgIndex = 0;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // All extras are read from getIntent(); the intent parameter is only forwarded to the
        // superclass.
        mapBytes = getIntent().getByteArrayExtra(EXTRA_MAP_BYTES);
        momentModel = getIntent().getParcelableExtra(EXTRA_MOMENT_MODEL);
        distanceStr = getIntent().getStringExtra(EXTRA_DISTANCE_STR);
        kmTimeStr = getIntent().getStringExtra(EXTRA_KM_TIME_STR);
        durationStr = getIntent().getStringExtra(EXTRA_DURATION_STR);
        caloriesStr = getIntent().getStringExtra(EXTRA_CALORIES_STR);

        shareBgList = new ArrayList<>();
        // Configured share images are added first, so whenever any exist, bgIndex 0 shows the
        // first of them rather than a built-in drawable.
        List<ShareImgModel> list = AppConfigUtils.getShareImgList(getActivityContext(), true);
        if (list!=null) {
            for(ShareImgModel model : list) {
                shareBgList.add(new ShareBgBean(model.getTips(), model.getPath()));
            }
        }

        List<ShareBgBean> tempList = new ArrayList<>();
        tempList.add(new ShareBgBean("既然不能预测未来，\n不如将精力投入到现在！",R.drawable.run_01bg_icon));
        tempList.add(new ShareBgBean("当你想要放弃的时候，\n想想自己当初为什么开始！",R.drawable.run_02bg_icon));
        tempList.add(new ShareBgBean("花时间去解释，\n不如花时间去证明！",R.drawable.run_03bg_icon));
        tempList.add(new ShareBgBean("放弃可以找到一万个理由，\n坚持只需要一个信念！",R.drawable.run_04bg_icon));
        tempList.add(new ShareBgBean("所有的成功，\n都来自不倦的努力和奔跑！",R.drawable.run_05bg_icon));
        tempList.add(new ShareBgBean("生活从未变得轻松，\n是你一点一点变强大！",R.drawable.run_06bg_icon));
        tempList.add(new ShareBgBean("将来的你，\n一定会感激现在拼命的自己！",R.drawable.run_07bg_icon));
        tempList.add(new ShareBgBean("不要害怕面对失败，\n将挑战变成每天的生活！",R.drawable.run_08bg_icon));
        // Only the built-in entries are shuffled, so configured images keep their order while the
        // built-in order differs between launches.
        Collections.shuffle(tempList);
        shareBgList.addAll(tempList);
    }

    @Override
    protected void initViews() {
        distanceTv.setTypeface(DensityUtils.getTypeface(this));
        durationTv.setTypeface(DensityUtils.getTypeface(this));
        calorieTv.setTypeface(DensityUtils.getTypeface(this));
        distanceTv.setText("" + distanceStr);
        durationTv.setText("" + durationStr);
        calorieTv.setText("" + caloriesStr);
        // momentModel is dereferenced directly, so the launching intent must carry the moment
        // extra.
        nameTv.setText(momentModel.getName() + " 完成跑步");
        timeTv.setText(DateUtil.getCurrentChineseDate());

        Glide.with(this)
                .load(momentModel.getAvatarUrl())
                .placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .centerCrop()
                .into(avatarImageView);

        // If the map bytes are missing, the no-GPS placeholder is shown instead. Skipping the
        // memory cache (skipMemoryCache(true)) and using DiskCacheStrategy.NONE keeps a stale map of an earlier
        // run from being shown again for the same kind of source.
        Glide.with(this)
                .load(mapBytes == null ? R.drawable.no_gps_line : mapBytes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .fitCenter()
                .into(mapImageView);

        // This order is required: refreshBackground uses the views that bindShareCardViews looks up.
        bindShareCardViews();
        refreshBackground();

        // The guide overlay appears only on the first visit: the flag defaults to true and is
        // written false right after being read, so later launches hide it.
        boolean showGuide = PreferenceUtils.getInstance(this).getBoolean("APPCONFIG_RUN_SHARE_GUIDE", true);
        guideShareRunView.setVisibility(showGuide ? View.VISIBLE : View.GONE);
        PreferenceUtils.getInstance(this).putBoolean("APPCONFIG_RUN_SHARE_GUIDE", false);
    }

    /**
     * Mirrors the on-screen values into the card that is rendered for sharing, so the exported
     * image matches what the user sees.
     */
    private void bindShareCardViews(){
        shareAvatarImageView = (ImageView) findViewById(R.id.avatarImageView01);
        shareBgImageView = (ImageView) findViewById(R.id.sharebgImageView01);
        shareMapImageView = (ImageView) findViewById(R.id.mapImageView01);
        shareDistanceTv = (TextView) findViewById(R.id.distanceTv01);
        shareDurationTv = (TextView) findViewById(R.id.durationTv01);
        shareCalorieTv = (TextView) findViewById(R.id.calorieTv01);
        shareNameTv = (TextView) findViewById(R.id.nameTv01);
        shareTimeTv = (TextView) findViewById(R.id.timeTv01);
        shareTitleTv = (TextView) findViewById(R.id.titleTv01);

        shareDistanceTv.setTypeface(DensityUtils.getTypeface(this));
        shareDurationTv.setTypeface(DensityUtils.getTypeface(this));
        shareCalorieTv.setTypeface(DensityUtils.getTypeface(this));
        shareDistanceTv.setText("" + distanceStr);
        shareDurationTv.setText("" + durationStr);
        shareCalorieTv.setText("" + caloriesStr);
        shareNameTv.setText(momentModel.getName() + " 完成跑步");
        shareTimeTv.setText(DateUtil.getCurrentChineseDate());

        Glide.with(this)
                .load(momentModel.getAvatarUrl())
                .placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .centerCrop()
                .into(shareAvatarImageView);

        Glide.with(this)
                .load(mapBytes == null ? R.drawable.no_gps_line : mapBytes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .fitCenter()
                .into(shareMapImageView);
    }

    @Override
    protected int getStatusBarColor() {
        // Semi-transparent black status bar, with alpha 0x55 over black.
        return Color.parseColor("#55000000");
    }

    @Override
    @OnClick({R.id.closeBt, R.id.shareBt, R.id.guideShareRunView})
    public void onClick(View v) {
        // All three views reach this method through the click listeners that the view binding
        // installs.
        switch (v.getId()) {
            case R.id.closeBt:
                // Both closing and pressing back go to the home screen through
                // HomeActivity.startWithSelect before finishing, rather than just popping this
                // activity.
                HomeActivity.startWithSelect(this);
                finish();
                break;

            case R.id.shareBt:
                checkPermissionsAndShare();
                break;

            case R.id.guideShareRunView:

                guideShareRunView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Image generation runs only from onGranted; a denial shows the helper's tip text as a toast
     * and nothing is rendered.
     */
    private void checkPermissionsAndShare() {
        if (rxPermissions == null) {
            rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        }
        disposable3.add(PermissionHelper.request(rxPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                generateShareImage();
            }

            @Override
            public void onDenied(String deniedTip) {

                ToastUtil.showToast(RunShareActivity.this, deniedTip);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private void generateShareImage() {
        updateLoadingState(true);
        // The bitmap is drawn from the live view on the main thread.
        // It also needs a laid-out view, because a width or height of zero makes createBitmap
        // throw, and that reaches the error branch.
        disposable3.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull io.reactivex.FlowableEmitter<Bitmap> emitter) throws Exception {
                // The bitmap takes the view's current size. Filling it white first gives any
                // transparent regions of the card an opaque background in the exported image.
                Bitmap bitmap = Bitmap.createBitmap(shareBitmapView.getWidth(), shareBitmapView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(getResources().getColor(R.color.white_color));
                shareBitmapView.draw(canvas);
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap b) throws Exception {
                        showShareDialog(b);
                    }

                    // updateLoadingState(false) runs only after the dialog has been shown. Each success
                    // or error path must hide the loading state itself.
                    public void showShareDialog(Bitmap s) {
                        new ShareDialog2(RunShareActivity.this, s, momentModel).show();
                        updateLoadingState(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onShareImageError(e);
                    }

                    public void onShareImageError(Throwable e) throws Exception {
                        e.printStackTrace();
                        ToastUtil.showToast(RunShareActivity.this, "分享图生存失败");
                        updateLoadingState(false);
                    }
                }));
    }

    // A horizontal swipe switches the share background
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN records the start point and only ACTION_UP decides, so move events are
        // ignored and the background never changes mid-drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - touchDownX;
            // For example, releasing 150 px to the right of the press gives dx 150 and shows the
            // next background, while dx -150 shows the previous one; a move of exactly 100 px does
            // nothing because the test is strictly greater.
            if (Math.abs(dx) > SWIPE_THRESHOLD) {
                if (dx > 0) {
                    showNextBackground();
                } else {
                    showPreviousBackground();
                }
            }
        }
        // Returning true keeps this activity receiving the gesture, which it needs in order to see
        // ACTION_UP after ACTION_DOWN.
        return true;
    }

    private void showNextBackground() {
        bgIndex++;
        refreshBackground();
    }

    private void showPreviousBackground() {
        bgIndex--;
        refreshBackground();
    }

    /**
     * Sets the tip text and background image on both the on-screen views and the shared card from
     * one list entry, keeping the two in step.
     */
    private void refreshBackground() {
        // Math.abs folds negative counts onto positive ones: with 8 entries, bgIndex 9 gives 1 and
        // bgIndex -1 also gives 1. The list is never empty, so the modulo never divides by zero.
        int index = Math.abs(bgIndex) % shareBgList.size();
        titleTv.setText("" + shareBgList.get(index).getTips());
        shareTitleTv.setText("" + shareBgList.get(index).getTips());
        // An entry with a local path loads that file; otherwise its drawable resource id is
        // loaded.
        Glide.with(this)
                .load(shareBgList.get(index).getLocalPath() != null ? shareBgList.get(index).getLocalPath() : shareBgList.get(index).getDrawableId())
                .dontAnimate()
                .centerCrop()
                .into(sharebgImageView);
        Glide.with(this)
                .load(shareBgList.get(index).getLocalPath() != null ? shareBgList.get(index).getLocalPath() : shareBgList.get(index).getDrawableId())
                .dontAnimate()
                .centerCrop()
                .into(shareBgImageView);
    }

    @Override
    public void onBackPressed() {
        HomeActivity.startWithSelect(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share API so that results coming back from
        // external share targets reach the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before teardown so a pending render cannot open a dialog
        // afterwards; the share SDK is released last.
        disposable3.dispose();
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Convenience launcher that packs every argument under the matching extra key. A null
     * momentModel is accepted here but fails later in initViews.
     */
    public static void start(Context context, byte[] mapBytes, MomentModel momentModel, String distanceStr, String kmTimeStr, String durationStr, String caloriesStr) {
        Intent intent = new Intent(context, RunShareActivity.class);
        intent.putExtra(EXTRA_MAP_BYTES, mapBytes);
        intent.putExtra(EXTRA_MOMENT_MODEL, momentModel);
        intent.putExtra(EXTRA_DISTANCE_STR, distanceStr);
        intent.putExtra(EXTRA_KM_TIME_STR, kmTimeStr);
        intent.putExtra(EXTRA_DURATION_STR, durationStr);
        intent.putExtra(EXTRA_CALORIES_STR, caloriesStr);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "跑步分享页";
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id used by the view binding, plus the ids ending in 01
        // that bindShareCardViews looks up.
        return R.layout.activity_run_share_main_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return true;
    }
}
