/*
 * handleIntent reads either a record id or a list of segments. With segments, initViews shows them
 * at once and no request is made; otherwise afterViewModelBound asks ItemDetailViewModel for the
 * record's detail. The loading, data and error events of that request switch CommonView between
 * loading, content and error states, and its reload listener repeats the same request. start and
 * launch are the two ways in, one for each source.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TrainRecordsAdapter;
import com.lormevio.sports.fitness.viewmodel.ItemDetailViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one training: either the segments handed over by the player, or those of a
 * training record loaded by its id.
 */
public class TrainRecordsActivity extends IBaseActivity<ItemDetailViewModel> {

    private static final String EXTRA_RECORD_ID = "RECORD_ID";
    private static final String EXTRA_SEGMENTS = "SEGMENTS";

    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Set by start; it is null when the screen was opened with segments.
     */
    private String recordId;
    /**
     * Set by launch. When it is null, the detail has to be loaded by recordId.
     */
    private ArrayList<TimerSegment> segments;
    private TrainRecordsAdapter adapter;

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        recordId = intent.getStringExtra(EXTRA_RECORD_ID);
        segments = intent.getParcelableArrayListExtra(EXTRA_SEGMENTS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_records_layout;
    }

    @Override
    protected String getPageName() {
        return "训练记录页";
    }

    @Override
    protected String getToolbarTitle() {
        return "训练记录";
    }

    @Override
    protected void initViews() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrainRecordsAdapter(this);
        recyclerview.setAdapter(adapter);
        // A reload repeats the same load with the same recordId.
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadDetail(recordId);
            }
        });
        // Handed-over segments are shown without a request, so CommonView is switched straight to
        // content.
        if (segments != null) {
            commonview.showContent();
            adapter.setSegments(segments);
        }
    }

    @Override
    protected void afterViewModelBound() {
        // Loads only when no segments came with the intent. With neither extra, the request goes
        // out with a null id.
        if (segments == null) {
            getViewModel().loadDetail(recordId);
        }
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == ItemDetailViewModel.REQUEST_DETAIL) {
            commonview.showContent();
            // The data is cast to a list of segments and replaces whatever the adapter showed
            // before.
            adapter.setSegments((List<TimerSegment>) event.getData());
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        // Only the start of loading is handled; the following data or error event moves CommonView
        // off the loading view.
        if (event.getTag() == ItemDetailViewModel.REQUEST_DETAIL && event.isLoading()) {
            commonview.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == ItemDetailViewModel.REQUEST_DETAIL) {
            // isOtherError selects the generic error view, and every other error is shown as a
            // network error.
            if (event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            } else {
                commonview.showNetworkError(event.getDisplayMessage());
            }
        }
    }

    public static void start(Context context, String recordId) {
        Intent intent = new Intent(context, TrainRecordsActivity.class);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        context.startActivity(intent);
    }

    public static void launch(Activity activity, ArrayList<TimerSegment> segments) {
        Intent intent = new Intent(activity, TrainRecordsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SEGMENTS, segments);
        activity.startActivity(intent);
    }
}
