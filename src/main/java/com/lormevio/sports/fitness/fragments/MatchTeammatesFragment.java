/*
 * Lists matched teammates in a pull-to-refresh RecyclerView with paged loading, and gets its data
 * from search calls on SearchViewModel2. Results and state changes come back through
 * BaseFragment's event callbacks. In those callbacks, tag or type 0 is handled as the first
 * full-page load, 1 as a pull-to-refresh and 2 as an appended page. loadData and the reload button
 * request the first page, and the swipe gesture refreshes. The adapter's load-more listener
 * requests further pages, using the last item's id as the cursor.
 */
package com.lormevio.sports.fitness.fragments;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MatchTeammatesAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.viewmodel.SearchViewModel2;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import java.util.List;

public class MatchTeammatesFragment extends BaseFragment<SearchViewModel2> {
    @BindView(R.id.commonview)
    CommonView commonView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    private RecycleViewDivider divider;
    private MatchTeammatesAdapter adapter;

    @Override
    protected void initViews(View mainView) {
        initViews();
    }

    private void initViews() {
        swipeRefresh.setColorSchemeResources(R.color.text_color_black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MatchTeammatesFragment.this.onRefresh();
            }
        });

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MatchTeammatesAdapter(getContext(), true, false);
        // Pages hold 20 items. Load more passes the last loaded item's id as the cursor and sends
        // no request when that id is empty.
        adapter.setPageSize(20).setLoadMoreListener(new EmptyLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        final String mid = adapter.getLastId();
                        if (!TextUtils.isEmpty(mid)) {
                            requestTeammates(false, mid);
                        }
                    }
        });
        // A 0.5dp line in a light grey, inset 75dp from the left; both sizes are converted to
        // pixels for the current screen.
        divider = new RecycleViewDivider(
                Color.parseColor("#eeeeee"), DensityUtils.dp2px(getContext(), 0.5f));
        divider.setLeftPadding(DensityUtils.dp2px(getContext(),75)).init();
        recyclerview.addItemDecoration(divider);
        recyclerview.setAdapter(adapter);
    }


    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Every error shows a toast. Type 0 then switches the whole page to an error view, and
        // type 2 puts the load-more footer into an error state. Other types only show the toast.
        ToastUtil.showToast(getContext(),event.getDisplayMessage());
        int type = event.getType();
        switch (type) {
            case 0:
                // isOtherError separates general errors from network errors, so each one gets its
                // own view or footer state.
                if (event.isOtherError()){
                    commonView.showError(event.getDisplayMessage());
                }else {
                    commonView.showNetworkError(event.getDisplayMessage());
                }
                break;
            case 2:
                if (event.isOtherError()){
                    adapter.setLoadMoreState(LoadMoreState.ServiceError);
                }else {
                    adapter.setLoadMoreState(LoadMoreState.NetError);
                }
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int type = event.getTag();
        boolean loading = event.isLoading();
        switch (type) {
            case 0:
                // Only the start of a first load shows the full-page spinner; the page switches to
                // content when the data event arrives. Tag 2 is ignored here, and tag 1 only stops
                // the swipe spinner once loading ends.
                if (loading)
                    commonView.showLoading();
                break;
            case 2:
                break;
            case 1:
                if (!loading)
                    swipeRefresh.setRefreshing(false);
                break;
        }
    }


    @Override
    protected void onMessageEvent(DataEvent event) {
        List data = (List) event.getData();
        int type = event.getTag();
        switch (type) {
            case 0:
                commonView.showContent();
                // The divider is removed before it is re-added, so it is never attached twice, and
                // an empty or null result ends up with no divider.
                recyclerview.removeItemDecoration(divider);
                if (data != null && !data.isEmpty())
                    recyclerview.addItemDecoration(divider);
                adapter.setData(data);
                break;
            case 1:
                recyclerview.removeItemDecoration(divider);
                if (data != null && !data.isEmpty())
                    recyclerview.addItemDecoration(divider);
                adapter.setData(data);
                break;
            case 2:
                // Page results are appended, and the divider is left as it is.
                adapter.addData(data);
                break;
        }
    }

    @Override
    protected void loadData() {
        // The first page passes isFirst as true and no cursor id.
        requestTeammates(true,null);
    }


    @Override
    public void onRefresh() {
        if (getViewModel() != null) {
            // Refreshing passes isFirst as false and an empty id rather than null.
            getViewModel().search(false,"");
        }
    }

    private void requestTeammates(boolean isFirst, String mid) {
        // Skipped while the view model is not available.
        if (getViewModel() != null) {
            getViewModel().search(isFirst,mid);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_teammates_layout;
    }

    @Override
    protected String getPageName() {
        return "匹配队友页";
    }

    public static BaseFragment<SearchViewModel2> newInstance() {
        return new MatchTeammatesFragment();
    }
}
