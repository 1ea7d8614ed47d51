/*
 * Lists records from RecordListViewModel in a NewDataCenterAdapter, using two request tags.
 * TYPE_REFRESH replaces the list and drives the full-page CommonView; TYPE_NEXT_PAGE appends and
 * drives the adapter's load-more footer. A pull to refresh, the CommonView reload and the first
 * bind of the view model all call refreshRecords. The adapter's load-more and retry both ask for
 * the page after adapter.getLastRecordId(). The content view is shown only when refresh data
 * arrives.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.NewDataCenterAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.DataCenterBean;
import com.lormevio.sports.fitness.viewmodel.RecordListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * Data center: the training, run and VIP training records by month, ten per page. The next page
 * starts after the id of the last record shown.
 */
public class DataCenterActivity extends IBaseActivity<RecordListViewModel> {

    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private NewDataCenterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_center_layout;
    }

    @Override
    protected String getPageName() {
        return "数据中心页";
    }

    @Override
    protected String getToolbarTitle() {
        return "数据中心";
    }

    @Override
    protected void initViews() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().refreshRecords();
            }
        });
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().refreshRecords();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewDataCenterAdapter(this);
        // Load-more and retry make the same call, so a failed page is asked for again from the
        // same last id.
        adapter.setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getViewModel().loadNextPage(adapter.getLastRecordId());
            }

            @Override
            public void onRetry() {
                getViewModel().loadNextPage(adapter.getLastRecordId());
            }
        });
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void afterViewModelBound() {
        getViewModel().refreshRecords();
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == RecordListViewModel.TYPE_REFRESH) {
            commonview.showContent();
            // Refresh data goes through setData and later pages through appendData; both casts
            // expect the event to carry a DataCenterBean.
            adapter.setData((DataCenterBean) event.getData());
        } else if (event.getTag() == RecordListViewModel.TYPE_NEXT_PAGE) {
            adapter.appendData((DataCenterBean) event.getData());
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        if (event.getTag() == RecordListViewModel.TYPE_REFRESH) {
            // The full-page loading view shows only when the load was not started by a pull.
            if (event.isLoading() && !swipeRefresh.isRefreshing()) {
                commonview.showLoading();
            } else if (!event.isLoading()) {
                // The end of any refresh, pulled or not, clears the pull indicator; when no pull
                // ran, this changes nothing on screen.
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == RecordListViewModel.TYPE_REFRESH) {
            if (event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            } else {
                commonview.showNetworkError(event.getDisplayMessage());
            }
        } else if (event.getType() == RecordListViewModel.TYPE_NEXT_PAGE) {
            // A next-page failure keeps the records already shown and only moves the footer:
            // ServiceError for other errors, NetError otherwise, with the message also shown as a
            // toast.
            adapter.setLoadMoreState(event.isOtherError() ? LoadMoreState.ServiceError : LoadMoreState.NetError);
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DataCenterActivity.class));
    }
}
