/*
 * Loads one run record by id through DetailViewModel and shows it inside a CommonView, which
 * switches between loading, content and error states. The first load runs in afterViewModelBound,
 * and the view's reload button repeats the same request. Data, loading and error events are all
 * matched by REQUEST_DETAIL, so events for other requests are ignored.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.RunDetailModel;
import com.lormevio.sports.fitness.viewmodel.DetailViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Detail of one run record from the data center: distance, minutes and calories.
 */
public class RunRecordActivity extends IBaseActivity<DetailViewModel> {

    private static final String EXTRA_RUN_ID = "RUN_ID";

    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.distanceTv)
    TextView distanceTv;
    @BindView(R.id.durationTv)
    TextView durationTv;
    @BindView(R.id.caloriesTv)
    TextView caloriesTv;

    private String runId;

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // This may be null if the caller passed no id; it is handed to loadDetail unchanged.
        runId = intent.getStringExtra(EXTRA_RUN_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_record_layout;
    }

    @Override
    protected String getPageName() {
        return "跑步记录详情页";
    }

    @Override
    protected String getToolbarTitle() {
        return "跑步记录";
    }

    @Override
    protected void initViews() {
        Typeface typeface = DensityUtils.getTypeface(this);
        distanceTv.setTypeface(typeface);
        durationTv.setTypeface(typeface);
        caloriesTv.setTypeface(typeface);
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // A retry reuses the same runId.
                getViewModel().loadDetail(runId);
            }
        });
    }

    @Override
    protected void afterViewModelBound() {
        getViewModel().loadDetail(runId);
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == DetailViewModel.REQUEST_DETAIL) {
            commonview.showContent();
            RunDetailModel model = (RunDetailModel) event.getData();
            // A null distance leaves the layout's default text. Duration and calories are always
            // written, turned into text by concatenation with an empty string.
            if (model.getDistance() != null) {
                distanceTv.setText(DensityUtils.formatDistance(model.getDistance()));
            }
            durationTv.setText("" + DateUtil.toMinutes(model.getDuration()));
            caloriesTv.setText("" + model.getCalorie());
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        // Only the start of a load switches to the loading view; the content or error events end
        // it.
        if (event.getTag() == DetailViewModel.REQUEST_DETAIL && event.isLoading()) {
            commonview.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == DetailViewModel.REQUEST_DETAIL) {
            // isOtherError picks the general error view; every other error gets the network error
            // view. Both show the event's message.
            if (event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            } else {
                commonview.showNetworkError(event.getDisplayMessage());
            }
        }
    }

    public static void start(Context context, String runId) {
        Intent intent = new Intent(context, RunRecordActivity.class);
        intent.putExtra(EXTRA_RUN_ID, runId);
        context.startActivity(intent);
    }
}
