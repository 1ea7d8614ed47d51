/*
 * Shows a pull-to-refresh, load-more list of article moments for one tag, driven by
 * ArticlesViewModel. Each request carries the tag id read from the arguments that newInstance
 * stores. loadData starts the first load, and swipe refresh, retry and load more issue the others.
 * The base class then calls back with LoadingEvent, DataEvent and ErrorEvent, and an integer tag
 * names the request: 1 is the first load, which uses the full-page CommonView; 2 is refresh; 3 is
 * load more; 4 and 5 drive the adapter's own loading and error state.
 */
package com.lormevio.sports.fitness.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ArticlesAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.viewmodel.ArticlesViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import java.util.List;

public class FindArticlesFragment extends BaseTabFragment<ArticlesViewModel> {
    public static final String ARTICLE_TAG = "Article_Tag";
    public static final String ARTICLE_NAME = "Article_Name";

    @BindView(R.id.articles_swiperefresh)
    SwipeRefreshLayout mSwiperefresh;
    @BindView(R.id.articles_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonview)
    CommonView commonview;

    /**
     * Starts as an empty string so the equals checks in onMessageEvent have a non-null receiver
     * when the fragment has no arguments.
     */
    private String tagId = "";
    private ArticlesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_articles_layout;
    }

    @Override
    protected void initViews(View rootView) {
        setupContent();
    }

    private void setupContent() {
        // Arguments are null when the fragment is built with the constructor rather than
        // newInstance, and then the empty tag id is kept.
        if (getArguments() != null) {
            tagId = getArguments().getString(ARTICLE_TAG);
        }
        mSwiperefresh.setColorSchemeResources(R.color.text_color_black);
        // Refresh only asks the view model. The spinner is stopped later, by a LoadingEvent with
        // tag 2 and isLoading false, or by an ErrorEvent of type 2.
        mSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().refreshArticles(tagId);
            }
        });

        // The full-page reload button repeats the first load through loadData.
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        // The adapter starts without items; rows arrive later through setData or addData in
        // onMessageEvent.
        setupAdapter(null);
    }

    private void setupAdapter(List<MomentInfo> items) {
        adapter = new ArticlesAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setEmptyViewEnabled(true).setLoadMoreEnabled(true).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onRetry() {
                // The adapter is switched to Loading before the request, so its empty/error view
                // shows progress while the retry runs.
                adapter.setCommonViewState(CommonViewState.Loading);
                getViewModel().retryArticles(tagId, true);
            }

            @Override
            public void onLoadMore() {
                // The adapter's last item id is the cursor, so each page continues after the rows
                // already shown.
                getViewModel().loadMoreArticles(tagId, adapter.getLastId());
            }
        });

        Paint paint = new Paint();
        adapter.setData(items);
        paint.setColor(Color.parseColor("#e1e1e1"));
        // Adds a 0.5dp divider, converted to pixels for the device density and drawn in the paint
        // colour set above.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(paint, LinearLayoutManager.VERTICAL, DensityUtils.dp2px
                (getActivity(), 0.5f)));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Error types: 1 shows a full-page error, 2 stops the refresh spinner, 3 puts the load-more
     * footer into an error state, and 4 or 5 set the adapter's own error view. isOtherError
     * chooses between a service error and a network error.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        int tag = errorEvent.getType();
        if (tag == 1) {
            if (errorEvent.isOtherError()) {
                commonview.showError(errorEvent.getDisplayMessage());
            } else {
                commonview.showNetworkError(errorEvent.getDisplayMessage());
            }
        } else if (tag == 2) {
            mSwiperefresh.setRefreshing(false);
        } else if (tag == 3) {
            if (errorEvent.isOtherError()) {
                adapter.setLoadMoreState(LoadMoreState.ServiceError);
            } else {
                adapter.setLoadMoreState(LoadMoreState.NetError);
            }
        } else if (tag == 4 || tag == 5) {
            CommonViewState state = CommonViewState.NetError;
            if (errorEvent.isOtherError()) {
                state = CommonViewState.ServiceError;
            }
            adapter.setCommonViewState(state);
        }

        // Every error shows a toast, including a type that matches no branch.
        ToastUtil.showToast(getActivity(), errorEvent.getDisplayMessage());
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        int tag = loadingEvent.getTag();
        boolean show = loadingEvent.isLoading();

        // Swipe refresh is disabled while the first load shows its full-page loader, so a refresh
        // can't overlap it. It is enabled again once loading stops.
        if (tag == 1) {
            if(show){
                //初次加载
                commonview.showLoading();
                mSwiperefresh.setEnabled(false);
            }else{
                //加载成功
                mSwiperefresh.setEnabled(true);
            }
        } else if (tag == 2) {
            //下拉刷新
            if (!show) {
                mSwiperefresh.setRefreshing(false);
            }
        } else if (tag == 3) {
            //  上拉加载更多
        } else if (tag == 4) {
            // Refresh is blocked for as long as this load runs.
            mSwiperefresh.setEnabled(!show);
            if (show) {
                //开始刷新，清空原有展示的数据
                adapter.clearItems();
                adapter.setCommonViewState(CommonViewState.Loading);
            }
        } else if (tag == 5) {
            if (show) {
                adapter.setCommonViewState(CommonViewState.Loading);
            }
            mSwiperefresh.setEnabled(!show);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 1 replaces the list without comparing tag ids. Tags 2, 4 and 5 replace it, and tag 3
        // appends to it, but these are ignored when the response's tag id differs from this
        // fragment's.
        if (tag == 1) {
            commonview.showContent();
            ArticlesInfoResponse response = (ArticlesInfoResponse) event.getData();
            adapter.setData(response.getMoments());
        } else if (tag == 2 || tag == 4 || tag == 5) {
            ArticlesInfoResponse response = (ArticlesInfoResponse) event.getData();
            if (tagId.equals(response.getmTagId())) {
                List<MomentInfo> feedInfo = response.getMoments();
                adapter.setData(feedInfo);
            }
        } else if (tag == 3) {
            ArticlesInfoResponse response = (ArticlesInfoResponse) event.getData();
            if (!tagId.equals(response.getmTagId())) {
                return;
            }
            List<MomentInfo> items = response.getMoments();
            adapter.addData(items);
        }
    }

    @Override
    protected void loadData() {
        // Returns without loading when no view model is available.
        if (getViewModel() == null) {
            return;
        }
        getViewModel().loadLatestArticles(tagId);
    }

    /**
     * Stores both the tag id and the tag name; this fragment reads only the id back.
     */
    public static FindArticlesFragment newInstance(String tagId, String tagName) {
        FindArticlesFragment fragment = new FindArticlesFragment();
        Bundle args = new Bundle();
        args.putString(ARTICLE_TAG, tagId);
        args.putString(ARTICLE_NAME, tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "发现-心得列表页";
    }
}
