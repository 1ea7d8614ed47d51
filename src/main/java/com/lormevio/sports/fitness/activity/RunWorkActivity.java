/*
 * Shows the figures of a run kept by RunWorkService. It stores the latest run time and distance
 * from RuningData events on the bus, and formats distance, duration, pace and calories from them
 * and the saved user weight. On open it asks for fine location and starts the service's run only
 * when RunWorkService.shouldStopService is set. Finishing stops the run, passes the formatted
 * figures and the raw distance to RunFinishActivity, and closes this screen.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.eventData.RuningData;
import com.lormevio.sports.fitness.run.RunWorkService;
import com.pelrorex.tryfits.common.data.Enum.SPKey;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Running screen. Opening it starts a run in RunWorkService (unless one is already on), it shows
 * the figures the service posts, and finishing stops the service and opens RunFinishActivity.
 */
public class RunWorkActivity extends IBaseActivity {

    @BindView(R.id.distanceTv)
    TextView distanceTv;
    @BindView(R.id.durationTv)
    TextView durationTv;
    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;
    @BindView(R.id.caloriesTv)
    TextView caloriesTv;
    @BindView(R.id.finishRunTv)
    TextView finishRunTv;

    /**
     * 70 is used until the preference is read, and also when no weight is saved.
     */
    private float userWeight = 70;
    /**
     * Run time and distance stay zero until the first service event, so the first showRunData()
     * shows zero values.
     */
    private int runTime = 0;
    private long totalDistance = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_work_layout;
    }

    @Override
    protected String getPageName() {
        return "跑步中页面";
    }

    @Override
    protected String getToolbarTitle() {
        return "跑步";
    }

    @Override
    protected void initViews() {
        Typeface typeface = DensityUtils.getTypeface(this);
        distanceTv.setTypeface(typeface);
        durationTv.setTypeface(typeface);
        kmTimeTv.setTypeface(typeface);
        caloriesTv.setTypeface(typeface);
        // The weight is read once when the screen opens and is used for every calorie figure after
        // that.
        userWeight = PreferenceUtils.getInstance(this).getFloat(SPKey.USER_WEIGHT, 70.0f);
        // Fills the fields before any service event arrives.
        showRunData();

        finishRunTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRun();
            }
        });

        // A run already on (this screen was left and opened again) goes on where it is.
        if (RunWorkService.shouldStopService) {
            // The run starts only after fine location is granted. A denial shows the helper's
            // message and closes the screen.
            addDisposable(PermissionHelper.request(new RxPermissions(this), new PermissionCallback() {
                @Override
                public void onGranted() {
                    RunWorkService.startRun(RunWorkActivity.this);
                }

                @Override
                public void onDenied(String message) {
                    ToastUtil.showToast(RunWorkActivity.this, message);
                    finish();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION));
        }
    }

    /**
     * MAIN delivery lets the handler set the views directly, whatever thread the event is posted
     * from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunData(RuningData runData) {
        runTime = runData.getRunTime();
        totalDistance = runData.getTotalDistance();
        showRunData();
    }

    private void showRunData() {
        distanceTv.setText(DensityUtils.formatDistance(totalDistance));
        durationTv.setText(DensityUtils.formatDuration(runTime));
        kmTimeTv.setText(DensityUtils.formatPace(runTime, totalDistance));
        caloriesTv.setText(DensityUtils.formatCalories(totalDistance, runTime, userWeight));
    }

    private void finishRun() {
        // The figures passed on are those from the last event this screen received.
        RunWorkService.stopRun(this);
        RunFinishActivity.startWithData(this, DensityUtils.formatDistance(totalDistance),
                DensityUtils.formatPace(runTime, totalDistance),
                DensityUtils.formatDuration(runTime),
                DensityUtils.formatCalories(totalDistance, runTime, userWeight),
                (int) totalDistance);
        // Finishing here means that backing out of the result screen does not return to a stopped
        // run.
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RunWorkActivity.class));
    }
}
