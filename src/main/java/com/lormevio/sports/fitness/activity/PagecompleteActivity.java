/*
 * Shows a body-assessment report, passed in the intent, as a vertical list drawn by
 * PageCompleteAdapter. The start button opens the home screen through startWithUserTrain and then
 * calls finishAllActivities. The adapter is released each time the page pauses.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.PageCompleteAdapter;
import com.lormevio.sports.fitness.data.response.BodyReport;

public class PagecompleteActivity extends IBaseActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.startTv)
    TextView startTv;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    private BodyReport bodyReport;

    private PageCompleteAdapter adapter;

    /**
     * 向本页面传递身体测评报告的键
     */
    public static final String EXTRA_BODY_REPORT_TAG = "bodyReport.tag";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_complete_main_layout;
    }

    @Override
    protected void initViews() {
        initReportList();
        bindClickListeners();
    }

    private void initReportList() {
        // The more icon is set to GONE here, so its click listener, which opens ScoreActivity with
        // the same report, cannot be tapped unless the icon is made visible again.
        moreImageView.setVisibility(View.GONE);
        moreImageView.setImageResource(R.drawable.score_menu_icon);
        // If the extra is missing, bodyReport is null, and that null is handed to the adapter and
        // later to ScoreActivity.
        bodyReport = getIntent().getParcelableExtra(EXTRA_BODY_REPORT_TAG);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PageCompleteAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setReport(bodyReport);
    }

    private void bindClickListeners() {
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.startWithUserTrain(PagecompleteActivity.this);
                finishAllActivities();
            }
        });
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreActivity.launch(PagecompleteActivity.this, bodyReport);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before initReportList has created the adapter.
        if (adapter != null) {
            // Release runs on every pause, for example when ScoreActivity is opened on top, not
            // only when the page finishes.
            adapter.release();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "身体测评";
    }

    @Override
    protected String getPageName() {
        return "方案概述页";
    }

    /**
     * The report passed here is what initReportList reads back under EXTRA_BODY_REPORT_TAG.
     */
    public static void start(Activity activity, BodyReport report) {
        final Intent starter = new Intent(activity, PagecompleteActivity.class);
        starter.putExtra(EXTRA_BODY_REPORT_TAG, report);
        activity.startActivity(starter);
    }

    @Override
    protected boolean isManaged() {
        return true;
    }
}
