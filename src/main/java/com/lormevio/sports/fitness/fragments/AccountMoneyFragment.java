/*
 * Shows cash account records in a paged list with pull-to-refresh, a full-page state view and
 * loading of further pages as the list is scrolled. The view model reports back through three
 * callbacks that share one tag scheme: 0 for the first page, 1 for a pull refresh and 2 for a next
 * page. Data events fill the adapter, loading events toggle spinners and the loadingMore flag, and
 * error events choose between a full-page error and a toast.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AccountMoneyAdapter;
import com.lormevio.sports.fitness.viewmodel.MoneyRecordViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

/**
 * 账户现金页
 */
public class AccountMoneyFragment extends BaseFragment<MoneyRecordViewModel> {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.commonview)
    CommonView mCommonView;

    @BindView(R.id.recycler_view)
    RecyclerView rvContent;

    /**
     * Its last id is the cursor for the next page, and its no-more flag ends paging.
     */
    private AccountMoneyAdapter moneyAdapter;

    /**
     * Set when a next-page request is sent. Every loading event overwrites it whatever its tag, so
     * a first-page load or a refresh in progress also blocks paging.
     */
    private boolean loadingMore = false;

    @Override
    protected void initViews(View view) {
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        moneyAdapter = new AccountMoneyAdapter(getContext());
        rvContent.setAdapter(moneyAdapter);
        setupListeners();
    }

    @Override
    protected void loadData() {
        getViewModel().loadFirstPage();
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
                // Paging is checked only when the scroll state changes, not on every scrolled
                // pixel. It is skipped when the fragment is detached, its activity is finishing or
                // there is no network.
                if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !DensityUtils.isNetworkConnected(getContext()))
                    return;

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A next page is requested when the last visible row is within two of the item
                // count. With 20 items, position 18 gives 18 + 2 = 20 and loads; position 17 gives
                // 19 and does not. It is also held back while no more data is left, a pull refresh
                // is running or a page request is pending.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                // 接近列表末尾时加载下一页
                if (!moneyAdapter.isNoMoreData() && !mSwipeRefreshLayout.isRefreshing() && !loadingMore && (lastVisiblePosition + 2) >= moneyAdapter.getItemCount()) {
                    // Raised before the call so that later scroll events cannot send a duplicate
                    // request before the loading event arrives.
                    loadingMore = true;
                    String lastRecordId = moneyAdapter.getLastId();

                    getViewModel().loadMore(lastRecordId);//加载下一页
                }
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent messageEvent) {
        int tag = messageEvent.getTag();
        if (tag == 0) {//第一页
            List moneyRecordList = (List) messageEvent.getData();
            // A null or empty first page switches the state view to empty, but the adapter is
            // refreshed with the list either way.
            if (moneyRecordList == null || moneyRecordList.size() == 0) {
                mCommonView.showEmpty();
            } else {
                mCommonView.showContent();
            }

            moneyAdapter.refresh(moneyRecordList);
        } else if (tag == 2) {//加载更多
            List moneyRecordList = (List) messageEvent.getData();
            moneyAdapter.appendPage(moneyRecordList);
        } else if (tag == 1) {//刷新
            List moneyRecordList = (List) messageEvent.getData();
            moneyAdapter.refresh(moneyRecordList);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent navigateEvent) {
        int tag = navigateEvent.getTag();
        final boolean loading = navigateEvent.isLoading();
        // The flag follows the view model's loading state, so it drops back to false when any load
        // ends.
        loadingMore = loading;
        if (tag == 0) {//第一页
            // While the first page loads, the swipe gesture is disabled so a refresh cannot
            // overlap it.
            mSwipeRefreshLayout.setEnabled(!loading);//加载过程中不能刷新
            if (loading) mCommonView.showLoading();

        } else if (tag == 2) {//加载更多
            mSwipeRefreshLayout.setEnabled(!loading);
            if (loading) {
                moneyAdapter.showLoadMore();
            } else {
                moneyAdapter.hideLoadMore();
            }
        } else if (tag == 1) {//刷新
            // Only turned off here, because the swipe gesture itself turns the refresh spinner on.
            if (!loading)
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        int errorType = errorEvent.getType();
        // A type 0 failure (first page) replaces the whole page with an error view, generic for
        // other errors and a network view otherwise. Refresh and load-more failures keep the list
        // and only show a toast.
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
        return R.layout.fragment_account_money;
    }

    @Override
    protected String getPageName() {
        return "账户现金页";
    }
}
