/*
 * Shows a paged article list with pull-to-refresh and a full-page CommonView for loading and error
 * states, driven by an ArticleListViewModel. CommonView's reload and pull-to-refresh both rerun
 * afterViewModelBound, which asks for the first page; reaching the list end asks for the next page
 * keyed by the last article id. Results come back through three event callbacks, each switching on
 * an integer: data and errors marked 0 concern the whole list, those marked 2 the appended page.
 */
package com.lormevio.sports.fitness.home.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.ArticlesTagInfo;
import com.lormevio.sports.fitness.home.adapter.ArticlesAdapter;
import com.lormevio.sports.fitness.viewmodel.ArticleListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class ArticleListActivity extends IBaseActivity<ArticleListViewModel> {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.commonView)
    CommonView commonView;
    private ArticlesAdapter articlesAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_list_with_refresh_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "心得";
    }

    @Override
    protected void initViews() {
        swipeRefresh.setColorSchemeResources(R.color.refreshcolor);
        // Both reload paths go through afterViewModelBound, so any change to the first-page
        // request applies to them together.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                afterViewModelBound();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        articlesAdapter = new ArticlesAdapter(this, true);
        // The page size of 20 is handed to the adapter with the load-more listener, which uses the
        // id of the last loaded article as the cursor for the next request.
        articlesAdapter.setPageSize(20).setShowNoMore(true).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                String lastId = articlesAdapter.getLastArticleId();
                // When no last id is available, null or empty, no request is sent.
                if (!TextUtils.isEmpty(lastId)) {
                    getViewModel().loadMoreDiscuss(lastId);
                }
            }
        });
        recyclerView.setAdapter(articlesAdapter);
    }

    @Override
    protected void afterViewModelBound() {
        super.afterViewModelBound();
        getViewModel().loadFirstArticlePage();
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        super.onMessageEvent(dataEvent);
        int tag = dataEvent.getTag();
        // Tag 0 replaces the list and its tags and swaps CommonView to content; tag 2 passes only
        // the new moments to appendData.
        if (tag == 0) {
            commonView.showContent();
            ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.getData();
            List<ArticlesTagInfo> tags = response.getTags();
            articlesAdapter.setData(response.getMoments(), tags);
        } else if (tag == 2) {
            ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.getData();
            articlesAdapter.appendData(response.getMoments());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        super.onNavigationEvent(loadingEvent);
        int tag = loadingEvent.getTag();
        boolean isLoading = loadingEvent.isLoading();
        if (tag == 0) {
            // While the pull-to-refresh spinner is already showing, the full-page loading view is
            // skipped; every other tag-0 event, including the end of loading, stops the spinner.
            if (isLoading && !swipeRefresh.isRefreshing()) {
                commonView.showLoading();
            } else {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        super.onPageStateEvent(errorEvent);
        int type = errorEvent.getType();
        if (type == 0) {
            // While CommonView is visible the error is shown inside it, with isOtherError choosing
            // the general or network form; otherwise only a toast appears and the list stays as it
            // is.
            if (commonView.getVisibility() == View.VISIBLE) {
                if (errorEvent.isOtherError()) {
                    commonView.showError(errorEvent.getDisplayMessage());
                } else {
                    commonView.showNetworkError(errorEvent.getDisplayMessage());
                }
            } else {
                ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
            }
        } else if (type == 2) {
            // A failed next-page load shows a toast and sets the adapter's load-more state to
            // ServiceError or NetError by the same isOtherError test.
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
            if (errorEvent.isOtherError()) {
                articlesAdapter.setLoadMoreState(LoadMoreState.ServiceError);
            } else {
                articlesAdapter.setLoadMoreState(LoadMoreState.NetError);
            }
        }
    }
}
