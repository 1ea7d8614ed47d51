/*
 * Shows a vertically scrolling discussion list fed by ArticleListViewModel, which can load in
 * three ways: a first load (loadData, also rerun by the CommonView reload button),
 * pull-to-refresh, and load-more when the user scrolls to the last row. The view model answers
 * through onNavigationEvent, onMessageEvent and onPageStateEvent, and their integer tags pick the
 * path: 0 is the first load, 1 is refresh and 2 is load-more. The shared loadingMore flag records
 * whether any of these loads is in flight, so a refresh and a load-more are not started on top of
 * each other. initViews must have run before any event arrives, because every handler uses the
 * adapter and the bound views.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SocialDiscussAdapter;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.SocialDiscussResponse;
import com.lormevio.sports.fitness.viewmodel.ArticleListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class SocialDiscussFragment extends BaseFragment<ArticleListViewModel> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    /**
     * True while any of the three loads is running; onNavigationEvent sets it for tags 0, 1 and 2,
     * and the scroll listener sets it early.
     */
    private boolean loadingMore = false;
    private SocialDiscussAdapter adapter;

    @Override
    protected void loadData() {
        // If no view model is attached yet, nothing is loaded and the page stays as it is.
        if (getViewModel() != null) {
            getViewModel().loadInitialData();//do some init
        }
    }

    @Override
    protected void initViews(View rootView) {
        setupRecyclerView();
        setupListeners();
    }

    private void setupRecyclerView() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new SocialDiscussAdapter(getActivity(), this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Type 0 replaces the page with a full error state and tells network failures apart from
        // other errors; types 1 and 2 only show a toast so the list stays visible; any other type
        // is ignored.
        switch (errorEvent.getType()) {
            case 0:
                if (errorEvent.isOtherError()) {
                    mCommonView.showError(errorEvent.getDisplayMessage());
                } else {
                    mCommonView.showNetworkError(errorEvent.getDisplayMessage());
                }
                break;
            case 1:
                ToastUtil.showToast(getActivity(), errorEvent.getDisplayMessage());
                break;
            case 2:
                ToastUtil.showToast(getActivity(), errorEvent.getDisplayMessage());
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        // Tag 0 shows the full-page spinner only when it starts, since onMessageEvent's
        // showContent or an error state replaces it. Tag 1 only stops the swipe spinner at the
        // end, because the SwipeRefreshLayout starts it by itself. Tag 2 adds or removes the
        // footer row.
        switch (loadingEvent.getTag()) {
            case 0:
                if (loadingEvent.isLoading()) {
                    mCommonView.showLoading();
                }
                loadingMore = loadingEvent.isLoading();
                break;
            case 1:
                if (!loadingEvent.isLoading()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                loadingMore = loadingEvent.isLoading();
                break;
            case 2:
                if (loadingEvent.isLoading()) {
                    adapter.showLoadMore();
                } else {
                    adapter.removeLoadingItem();
                }
                loadingMore = loadingEvent.isLoading();
                break;
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // Tags 0 and 1 replace the whole list with a SocialDiscussResponse, and only tag 0 also
        // swaps the page to content; tag 2 appends an ArticlesInfoResponse. Each cast must match
        // what the view model posts for that tag.
        int tag = dataEvent.getTag();
        if (tag == 0) {
            SocialDiscussResponse response = (SocialDiscussResponse) dataEvent.getData();
            adapter.setData(response);
            mCommonView.showContent();
        } else if (tag == 1) {
            SocialDiscussResponse response = (SocialDiscussResponse) dataEvent.getData();
            adapter.setData(response);
        } else if (tag == 2) {
            ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.getData();
            adapter.appendMoments(response);
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discuss_main_layout;
    }

    @Override
    protected String getPageName() {
        return "首页讨论页";
    }

    private void setupListeners() {
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refusing while loadingMore is set keeps a refresh from replacing the list during
                // a first load or a page append; returning does not stop the spinner, so it is
                // cleared by hand.
                if (loadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // When offline, the view model is never called, so no tag-1 loading event will
                // arrive to clear the spinner; it is cleared here instead.
                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                } else {
                    getViewModel().refreshDiscuss();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getActivity().isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    return;
                }
                // Without a last moment id there is no cursor for the next page, so paging is
                // skipped.
                if (adapter.getLastMomentId() == null) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // A page is requested only when the last row is visible: with 20 rows,
                // findLastVisibleItemPosition returning 19 gives 19 + 1 == 20. Setting loadingMore
                // before the request stops repeated scroll-state changes from firing a second
                // request before the tag-2 loading event comes back.
                if (!adapter.isNoMore() && !mSwipeRefreshLayout.isRefreshing() && !loadingMore && lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadingMore = true;
                    getViewModel().loadMoreDiscuss(adapter.getLastMomentId());
                }
            }

        });
    }
}
