/*
 * Lists the users who liked one moment, given by the momentId extra, with pull-to-refresh and
 * paged loading. The id reaches the view model in bindViewModel(), and afterViewModelBound() then
 * asks for the first page. The view model answers through data, loading and error events whose
 * tags tell the first load (0), refresh (1) and load more (2) apart. CommonView switches between
 * the loading, empty, error and content states around the list.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.LikedUsersAdapter;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.viewmodel.SearchViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import java.util.List;

/**
 * 点赞列表
 */

public class LikedListActivity extends IBaseActivity<SearchViewModel>
{

    @BindView(R.id.commonview)
    CommonView commonview;

    @BindView(R.id.liked_recyclerview)
    RecyclerView mRecyclerview;

    @BindView(R.id.liked_swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;

    private LikedUsersAdapter adapter;


    private String momentId;

    @Override
    protected void handleIntent( Intent intent)
    {
        // Read before the view model is bound, and bindViewModel() passes it on.
        this.momentId = intent.getStringExtra("momentId");
    }

    @Override
    protected void initViews()
    {
        setupViews();
    }


    @Override
    protected void onMessageEvent( DataEvent event)
    {
        int tag = event.getTag();
        if (tag == 0)
        {//首次加载

            // An empty or missing first page shows the empty state and leaves the adapter
            // unchanged.
            List list = (List) event.getData();
            if (list == null || list.size() < 1)
            {
                commonview.showEmpty();
            }else
            {
                commonview.showContent();
                adapter.setData(list);
            }
        } else if (tag == 1)
        {//刷新

            List list = (List) event.getData();
            // A refresh replaces the rows outright, even when the result is empty.
            adapter.setData(list);
        } else if (tag == 2)
        {//加载更多

            List list = (List) event.getData();
            // Load-more results are appended after the current rows.
            adapter.addData(list);
        }
    }


    @Override
    protected void onNavigationEvent(LoadingEvent event)
    {
        if (event.getTag() == 0)
        {//全屏
            if (event.isLoading())
            {
                // Pull-to-refresh is turned off while the full-screen load runs and turned back on
                // when it ends.
                mSwipeRefresh.setEnabled(false);
                commonview.showLoading();
            } else
            {
                mSwipeRefresh.setEnabled(true);
            }

        } else if (event.getTag() == 1)
        {//下拉刷新
            if (!event.isLoading())
            {
                // Only the stop is handled here, because the spinner is started by the user's own
                // pull.
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event)
    {
        int tag = event.getType();
        if (tag == 0)
        {
            // Errors on the first load switch the whole page: network problems get the
            // network-error view, and other errors get the generic one.
            if (!event.isOtherError())
            {
                commonview.showNetworkError(event.getDisplayMessage());
            }
            else
            {
                commonview.showError(event.getDisplayMessage());
            }
        } else if (tag == 1)
        {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        } else if (tag == 2)
        {
            // Maps a failed page to a footer state, service error or network error. Any other
            // error passes null.
            LoadMoreState state = null;//默认加载更多，这儿只考虑请求失败的
            if (event.isOtherError())
            {
                state = LoadMoreState.ServiceError;
            } else if (event.isNetworkError2() || event.isNetworkPoor2())
            {
                state = LoadMoreState.NetError;
            }
            adapter.setLoadMoreState(state);
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    /**
     * The moment id is passed to the view model before the first page loads.
     */
    @Override
    protected void bindViewModel()
    {
        super.bindViewModel();
        if (getViewModel() != null)
        {
            getViewModel().setMomentId(momentId);
        }
    }

    @Override
    protected void afterViewModelBound()
    {
        if (getViewModel() != null)
        {
            // This also serves as the reload action, so a retry from the error view repeats the
            // first-page load.
            getViewModel().loadFirstPage();
        }
    }

    private void setupViews()
    {
        mSwipeRefresh.setColorSchemeResources(R.color.text_color_black);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh and load more go straight to the view model; their results come back as
                // tag 1 and tag 2 events.
                getViewModel().refresh();
            }
        });
        commonview.setReloadListener(new CommonView.OnReloadListener()
        {
            @Override
            public void onReload()
            {
                afterViewModelBound();
            }
        });
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LikedUsersAdapter(this,true);
        // Pages hold 20 rows, and each load-more request passes the id of the last user shown as
        // the point to continue from.
        adapter.setPageSize(20).setLoadMoreListener(new EmptyLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                getViewModel().loadMore(adapter.getLastUserId());
            }
        });
        mRecyclerview.setAdapter(adapter);
        // A thin divider: half a density-independent pixel, converted to pixels.
        mRecyclerview.addItemDecoration(new RecycleViewDivider(Color.parseColor("#e1e1e1"), DensityUtils.dp2px(this, 0.5F)));
    }

    public static void start(Context context, String momentId)
    {
        Intent intent = new Intent(context, LikedListActivity.class);
        intent.putExtra("momentId", momentId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName()
    {
        return "点赞列表页";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_liked_list_layout;
    }

    @Override
    protected String getToolbarTitle()
    {
        return "赞";
    }
}
