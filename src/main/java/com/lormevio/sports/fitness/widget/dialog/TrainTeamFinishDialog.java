/*
 * Shows a dialog for two members who finished a shared training task, with their names, avatars,
 * times, calories and the number of days. onContentViewCreated fills the visible widgets and then,
 * through fillShareView, a copy inside shareView used as the share image. Tapping the share icon
 * asks for storage permission. captureAndShare then renders shareView into a cached bitmap once
 * and passes it to the base class's showShareSheet. dismiss disposes pending permission and render
 * subscriptions before closing.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.RoundCornersTransformation;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.BackpressureStrategy;

public class TrainTeamFinishDialog extends BaseBadgeDialog {
    private ImageView bgImageView;
    private TextView name01Text, name02Text, msgText;
    private ImageView avatar01View, avatar02View;
    private TextView time01Text, calories01Text, time02Text, calories02Text;
    private ImageView shareImageView;
    private Button okButton;
    private View shareView;

    private MemberInfo selfMember, otherMember;
    /**
     * Rendered on the first share tap and reused for every later one.
     */
    private Bitmap shareBitmap;
    /**
     * Created on the first share tap.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionRequester = null;
    /**
     * Lets dismiss cancel the permission and render subscriptions together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private int finishDays;

    /**
     * self and other must be non-null because onContentViewCreated reads them directly.
     */
    public TrainTeamFinishDialog(@NonNull FragmentActivity activity, int days, MemberInfo self, MemberInfo other) {
        super(activity, R.style.AdDialog);
        finishDays = days;
        this.activity = activity;
        selfMember = self;
        otherMember = other;

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_train_team_main_layout;
    }

    @Override
    protected void onContentViewCreated(View view) {
        bgImageView = view.findViewById(R.id.bgImageView);
        name01Text = view.findViewById(R.id.name01Tv);
        name02Text = view.findViewById(R.id.name02Tv);
        msgText = view.findViewById(R.id.msgTv);
        avatar01View = view.findViewById(R.id.avatar01View);
        avatar02View = view.findViewById(R.id.avatar02View);
        time01Text = view.findViewById(R.id.time01Tv);
        calories01Text = view.findViewById(R.id.calories01Tv);
        time02Text = view.findViewById(R.id.time02Tv);
        calories02Text = view.findViewById(R.id.calories02Tv);
        shareImageView = view.findViewById(R.id.shareImageView);
        okButton = view.findViewById(R.id.okBT);
        time01Text.setTypeface(DensityUtils.getTypeface(activity));
        time02Text.setTypeface(DensityUtils.getTypeface(activity));
        calories01Text.setTypeface(DensityUtils.getTypeface(activity));
        calories02Text.setTypeface(DensityUtils.getTypeface(activity));
        // Rounds all four corners of the background image with a 30 dp radius, converted to
        // pixels.
        RoundCornersTransformation transformation = new RoundCornersTransformation(activity, DensityUtils.dp2px(activity, 30.0f), RoundCornersTransformation.CornerType.ALL);
        com.bumptech.glide.Glide.with(activity).load(R.drawable.train_team_finish_bg).dontAnimate().centerCrop()
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{transformation}).into(bgImageView);
        // Appending "" shows a null name, time or calorie as the text "null" rather than passing
        // null.
        name01Text.setText(selfMember.getName() + "");
        name02Text.setText(otherMember.getName() + "");
        msgText.setText("共同完成" + finishDays + "天训练任务");
        com.bumptech.glide.Glide.with(activity).load(selfMember.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatar01View);
        com.bumptech.glide.Glide.with(activity).load(otherMember.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatar02View);
        time01Text.setText(selfMember.getTime() + "");
        time02Text.setText(otherMember.getTime() + "");
        calories01Text.setText(selfMember.getCalorie() + "");
        calories02Text.setText(otherMember.getCalorie() + "");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Looked up through the dialog rather than the passed view; it must be set before
        // fillShareView, which reads from it.
        shareView = findViewById(R.id.shareView);
        // After this call name01Text through calories02Text refer to the share-view widgets,
        // because fillShareView reassigns those fields.
        fillShareView();
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });
        // An empty click listener makes these views clickable, so taps on them are consumed here
        // and do nothing.
        findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
    }

    private void fillShareView() {
        // Reassigns the fields instead of using locals; bgImageView, shareImageView and okButton
        // stay on the visible widgets.
        name01Text = shareView.findViewById(R.id.sharename01Tv);
        name02Text = shareView.findViewById(R.id.sharename02Tv);
        msgText = shareView.findViewById(R.id.sharemsgTv);
        avatar01View = shareView.findViewById(R.id.shareavatar01View);
        avatar02View = shareView.findViewById(R.id.shareavatar02View);
        time01Text = shareView.findViewById(R.id.sharetime01Tv);
        calories01Text = shareView.findViewById(R.id.sharecalories01Tv);
        time02Text = shareView.findViewById(R.id.sharetime02Tv);
        calories02Text = shareView.findViewById(R.id.sharecalories02Tv);
        time01Text.setTypeface(DensityUtils.getTypeface(activity));
        time02Text.setTypeface(DensityUtils.getTypeface(activity));
        calories01Text.setTypeface(DensityUtils.getTypeface(activity));
        calories02Text.setTypeface(DensityUtils.getTypeface(activity));
        name01Text.setText(selfMember.getName() + "");
        name02Text.setText(otherMember.getName() + "");
        msgText.setText("共同完成" + finishDays + "天训练任务");
        com.bumptech.glide.Glide.with(activity).load(selfMember.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatar01View);
        com.bumptech.glide.Glide.with(activity).load(otherMember.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatar02View);
        time01Text.setText(selfMember.getTime() + "");
        time02Text.setText(otherMember.getTime() + "");
        calories01Text.setText(selfMember.getCalorie() + "");
        calories02Text.setText(otherMember.getCalorie() + "");
    }

    private void checkStoragePermission() {
        if (permissionRequester == null) {
            permissionRequester = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
        }
        // Each tap adds one subscription. One Permission result arrives per tap, since a single
        // permission is requested, and it is delivered on the main thread.
        disposables.add(permissionRequester.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>() {
            @Override
            public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                // Anything other than a grant stops with a toast.
                if (permission.granted) {
                    captureAndShare();
                } else {
                    ToastUtil.showToast(activity, "没有文件读写权限");
                }
            }
        }));
    }

    /**
     * The share button is hidden while the share sheet is up, so it does not stay active during
     * the share.
     */
    @Override
    protected void showShareSheet(Bitmap bitmap) {
        shareImageView.setVisibility(View.GONE);
        super.showShareSheet(bitmap);
    }

    @Override
    protected void hideSheet() {
        // Undoes showShareSheet: the share icon reappears before the base class hides its sheet.
        shareImageView.setVisibility(View.VISIBLE);
        super.hideSheet();
    }

    /**
     * Calls itself once more after rendering; the second call finds shareBitmap set and opens the
     * sheet, so the recursion stops after one level.
     */
    private void captureAndShare() {
        if (shareBitmap != null) {
            showShareSheet(shareBitmap);
        } else {
            // Render the share view into a bitmap on the main thread, then retry.
            disposables.add(io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.FlowableEmitter<Bitmap> emitter) throws Exception {
                    // With a width or height of 0, createBitmap throws, Flowable.create turns that
                    // into onError, and the failure toast below appears.
                    Bitmap bitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The white fill keeps transparent parts of the view opaque in the image.
                    canvas.drawColor(activity.getResources().getColor(R.color.white_color));
                    shareView.draw(canvas);
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
            }, BackpressureStrategy.ERROR).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    shareBitmap = bitmap;
                    captureAndShare();
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.showToast(activity, "分享图片生成失败");
                }
            }));
        }
    }

    @Override
    public void dismiss() {
        // Disposing first keeps a pending permission result or render from reaching its consumer
        // after the dialog closes.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.dismiss();
    }
}
