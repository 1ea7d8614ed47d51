/*
 * Shows a body report passed in as a Parcelable extra: the score, then weight, body fat and BMI
 * with gradient energy bars, the description texts and a comment. The close button finishes the
 * screen. The share button first requests storage permissions, then renders the whole scroll
 * content into a bitmap and opens a share dialog with it. The bitmap is cached, so later shares
 * skip rendering. Permission and rendering subscriptions are collected in one CompositeDisposable
 * that onDestroy disposes, and activity results are passed on to UMShareAPI.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.BodyReport;
import com.lormevio.sports.fitness.data.share.ShareData;
import com.lormevio.sports.fitness.widget.EnergyView;
import com.lormevio.sports.fitness.widget.dialog2.ShareOptionsDialog;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ScoreActivity extends IBaseActivity implements View.OnClickListener {
    /**
     * Extra key shared by launch, which stores the report, and handleIntent, which reads it back.
     */
    public static final String EXTRA_REPORT = "BODYREPORT.TAG";
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.scoreTv)
    TextView scoreTv;
    @BindView(R.id.scoreDescTv)
    TextView scoreDescTv;
    @BindView(R.id.weightEnergyView)
    EnergyView weightEnergyView;
    @BindView(R.id.bodyfatEnergyView)
    EnergyView bodyfatEnergyView;
    @BindView(R.id.bmiEnergyView)
    EnergyView bmiEnergyView;
    @BindView(R.id.weightTv)
    TextView weightTv;
    @BindView(R.id.weightDescTv)
    TextView weightDescTv;
    @BindView(R.id.bodyfatTv)
    TextView bodyfatTv;
    @BindView(R.id.bodyfatDescTv)
    TextView bodyfatDescTv;
    @BindView(R.id.bmiTv)
    TextView bmiTv;
    @BindView(R.id.bmiDescTv)
    TextView bmiDescTv;
    @BindView(R.id.commentTv)
    TextView commentTv;
    @BindView(R.id.exceedTv)
    TextView exceedTv;
    @BindView(R.id.closeView)
    View closeView;
    @BindView(R.id.shareView)
    View shareView;

    /**
     * Stays null until the first successful render; from then on share() opens the dialog directly
     * with this bitmap.
     */
    private Bitmap shareBitmap = null;
    private ShareOptionsDialog shareDialog;
    /**
     * Created lazily on the first share tap and reused for later requests.
     */
    private RxPermissions permissions;

    private BodyReport report;

    /**
     * Holds the permission request and rendering subscriptions so that onDestroy can dispose them
     * together.
     */
    private CompositeDisposable disposables4 = new CompositeDisposable();

    public static void launch(Context context, BodyReport report) {
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra(EXTRA_REPORT, report);
        context.startActivity(intent);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#454159");
    }

    @Override
    protected void handleIntent(Intent intent) {
        // initViews reads every value from this report, so the screen has to be started with the
        // extra, as launch does.
        report = intent.getParcelableExtra(EXTRA_REPORT);
    }

    @Override
    protected void initViews() {
        Typeface typeface = DensityUtils.getTypeface(this);
        scoreTv.setTypeface(typeface);
        weightTv.setTypeface(typeface);
        bodyfatTv.setTypeface(typeface);
        bmiTv.setTypeface(typeface);
        closeView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        scoreTv.setText(report.getScore() + "");
        scoreDescTv.setText(report.getScoreDesc());
        // Each bar's gradient ends come from color strings in the report; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        weightEnergyView.setColors(Color.parseColor(report.getWeightStart()), Color.parseColor(report.getWeightEnd()));
        bodyfatEnergyView.setColors(Color.parseColor(report.getShapeStart()), Color.parseColor(report.getShapeEnd()));
        bmiEnergyView.setColors(Color.parseColor(report.getBmiStart()), Color.parseColor(report.getBmiEnd()));
        weightTv.setText(report.getWeight() + "");
        // Body fat is shown as a whole percentage: the fraction is multiplied by 100 and
        // truncated, so 0.256 shows as "25".
        bodyfatTv.setText(((int) (report.getShape() * 100)) + "");
        bmiTv.setText(report.getBmi() + "");
        weightDescTv.setText(report.getWeightDesc());
        bodyfatDescTv.setText(report.getShapeDesc());
        bmiDescTv.setText(report.getBmiDesc());
        weightEnergyView.setProgress(report.getWeightProgress());
        bodyfatEnergyView.setProgress(report.getShapeProgress());
        bmiEnergyView.setProgress(report.getBmiProgress());
        commentTv.setText(report.getComment());
        exceedTv.setText(report.getExceed());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView:
                finish();
                break;
            case R.id.shareView:
                if (null == permissions) {
                    permissions = new RxPermissions(this);
                }
                // The request's disposable joins disposables4; once granted, the share flow
                // starts, and on denial the message from the helper is shown as a toast.
                disposables4.add(
                        PermissionHelper.request(permissions, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                share();
                            }

                            @Override
                            public void onDenied(String msg) {
                                ToastUtil.showToast(ScoreActivity.this, msg);
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                );
                break;
        }
    }

    /**
     * Two paths: with a cached bitmap the share dialog opens at once, and without one the content
     * is rendered first and this method runs again.
     */
    private void share() {
        if (null != shareBitmap) {
            ShareData shareData = new ShareData();
            shareData.setImage(new UMImage(ScoreActivity.this, shareBitmap));
            shareDialog = new ShareOptionsDialog(ScoreActivity.this, shareData, "分享到");
            shareDialog.show();
        } else {
            // The loading state set here is cleared in both the success and the error consumer.
            updateLoadingState(true);
            disposables4.add(
                    Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                                @Override
                                public void subscribe(@NonNull FlowableEmitter<Bitmap> emitter) throws Exception {
                                    // Summing the children's heights sizes the bitmap to the full
                                    // scroll content rather than the visible area; for example,
                                    // one 2400 px child in a 1200 px wide view gives a 1200 x 2400
                                    // ARGB_8888 bitmap of about 11.5 MB.
                                    int h = 0;
                                    for (int i = 0; i < mScrollView.getChildCount(); i++) {
                                        h += mScrollView.getChildAt(i).getHeight();
                                    }
                                    Bitmap bm = Bitmap.createBitmap(mScrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
                                    final Canvas canvas = new Canvas(bm);
                                    // The background is filled with the same color as the status
                                    // bar before drawing, so areas the view leaves transparent
                                    // match the screen.
                                    canvas.drawColor(Color.parseColor("#454159"));
                                    // The view is drawn on the main thread, the scheduler chosen
                                    // below.
                                    mScrollView.draw(canvas);

                                    emitter.onNext(bm);
                                    emitter.onComplete();
                                }
                            }, BackpressureStrategy.ERROR)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    shareBitmap = bitmap;
                                    // Runs on the main thread. Caching before calling share()
                                    // makes that call take the dialog branch instead of rendering
                                    // again. The loading state is cleared on success and on error.
                                    share();
                                    updateLoadingState(false);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // After a failure shareBitmap stays null, so the next tap
                                    // tries rendering again.
                                    updateLoadingState(false);
                                }
                            })
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity; disposing afterwards stops any render or
        // permission callback that is still pending.
        UMShareAPI.get(this).release();
        disposables4.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK, which receives the results of the share screens it
        // opens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return "身材分享页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_main_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }
}
