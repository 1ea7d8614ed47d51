/*
 * Shows the Tb account records in a paged list with pull-to-refresh, a full-page state view and
 * scroll-triggered paging. The first load goes through the view model's refresh(), while a swipe
 * goes through pullToRefresh(). Results come back tagged 0 for the first page, 1 for a pull
 * refresh and 2 for a next page, and they drive the adapter, the spinners and a shared loadingMore
 * flag. That flag sits between the scroll listener and the loading callback and allows only one
 * next-page request at a time.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AccountTbAdapter;
import com.lormevio.sports.fitness.viewmodel.FeedListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

/**
 * Tb账户页
 */
public class AccountTBFragment extends BaseFragment<FeedListViewModel> {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.commonview)
    CommonView mCommonView;

    @BindView(R.id.recycler_view)
    RecyclerView rvContent;

    /**
     * Its last id marks where the next page starts, and its no-more flag stops further paging.
     */
    private AccountTbAdapter tbAdapter;

    /**
     * True from the moment a next page is requested until a loading event reports not loading.
     * Loading events of every tag overwrite it.
     */
    private boolean loadingMore = false;

    @Override
    protected void initViews(View view) {
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        tbAdapter = new AccountTbAdapter(getContext());
        rvContent.setAdapter(tbAdapter);
        // Listeners are attached after the adapter is created because the scroll listener reads
        // it.
        setupListeners();
    }

    @Override
    protected void loadData() {
        getViewModel().refresh();
    }

    private void setupListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().pullToRefresh();//刷新记录
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only on scroll state changes, and does nothing when the fragment has no
                // context, the activity is gone or finishing, or the network is down.
                if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !DensityUtils.isNetworkConnected(getContext()))
                    return;

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging starts when the last visible position plus 2 reaches the item count. For
                // example, with 15 items, position 13 triggers and position 12 does not. Paging
                // also waits while no more data is left, a refresh is showing or a page is already
                // pending.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                // 接近列表末尾时加载下一页
                if (!tbAdapter.isNoMoreData() && !mSwipeRefreshLayout.isRefreshing() && !loadingMore && (lastVisiblePosition + 2) >= tbAdapter.getItemCount()) {
                    // Raised before the request so repeated scroll events cannot send it twice.
                    loadingMore = true;
                    String lastRecordId = tbAdapter.getLastId();

                    // loadMore() with the last record id fetches the page after that record.
                    getViewModel().loadMore(lastRecordId);//加载下一页
                }
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent messageEvent) {
        int tag = messageEvent.getTag();
        if (tag == 0) {//第一页
            List tbCourseDataList = (List) messageEvent.getData();
            // For a null or empty first page the state view shows empty, but the adapter still
            // receives the list.
            if (tbCourseDataList == null || tbCourseDataList.size() == 0) {
                mCommonView.showEmpty();
            } else {
                mCommonView.showContent();
            }

            tbAdapter.refresh(tbCourseDataList);
        } else if (tag == 2) {//加载更多
            List tbCourseDataList = (List) messageEvent.getData();
            tbAdapter.appendPage(tbCourseDataList);
        } else if (tag == 1) {//刷新
            List tbCourseDataList = (List) messageEvent.getData();
            tbAdapter.refresh(tbCourseDataList);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent navigateEvent) {
        int tag = navigateEvent.getTag();
        final boolean loading = navigateEvent.isLoading();
        loadingMore = navigateEvent.isLoading();
        if (tag == 0) {//第一页
            // The swipe gesture is disabled during the first load so a refresh cannot start
            // alongside it.
            mSwipeRefreshLayout.setEnabled(!loading);//加载过程中不能刷新
            if (loading) mCommonView.showLoading();

        } else if (tag == 2) {//加载更多
            mSwipeRefreshLayout.setEnabled(!loading);
            if (loading) {
                tbAdapter.showLoadMore();
            } else {
                tbAdapter.hideLoadMore();
            }
        } else if (tag == 1) {//刷新
            // Only the off state is handled, since the swipe gesture already shows the spinner
            // when a refresh starts.
            if (!loading)
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        int errorType = errorEvent.getType();
        // A type 0 failure covers the page with a generic or network error view. Refresh and
        // load-more failures, types 1 and 2, leave the list in place and show a toast.
        if (errorType == 0) {
            if (errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        } else if (errorType == 1 || errorType == 2) {//刷新或加载更多错误
            ToastUtil.showToast(getContext(), errorEvent.getDisplayMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_tb;
    }

    @Override
    protected String getPageName() {
        return "账户Tb页";
    }
}
