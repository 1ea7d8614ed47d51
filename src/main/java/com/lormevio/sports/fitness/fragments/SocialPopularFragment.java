/*
 * Shows the popular moments timeline in a two-column staggered grid, with ads supplied alongside
 * it. loadData asks the view model for the timeline and the ads. Tagged events come back and set
 * the page state, the refresh spinner, the load-more footer and the adapter contents. As in the
 * list screen, an isLoading field shared between the loading events and the refresh and scroll
 * listeners keeps list requests from overlapping. Paging asks for the moments after the adapter's
 * last moment id.
 */
package com.lormevio.sports.fitness.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SocialPopularAdapter;
import com.lormevio.sports.fitness.data.response.BestTimeLineModel;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.viewmodel.SocialPopularViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class SocialPopularFragment extends BaseFragment<SocialPopularViewModel>{

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private SocialPopularAdapter adapter;

    /**
     * Follows the loading events with tags 0 to 2 and is set to true by the scroll listener when
     * it requests more. Refresh and paging check it before sending anything.
     */
    private boolean isLoading = false;

    @Override
    protected void initViews(View view) {
        initView();
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popular_main_layout;
    }

    private void initView() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        // Two vertical columns. With GAP_HANDLING_NONE the layout manager does not move items
        // between columns to close gaps, so items keep their positions while the list changes.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Six dp, converted to pixels, are used as the column edge spacing by the decoration
        // below.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(DensityUtils.dp2px(getContext(), 6.0F));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new SocialPopularAdapter(getActivity(), this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected String getPageName() {
        return "首页动态页";
    }

    /**
     * Type 0 replaces the page with an error view, a generic one or a network one. Types 1 to 4
     * only show a toast. Any other type is ignored.
     */
    @Override
    protected void onPageStateEvent(ErrorEvent ee) {
        int type = ee.getType();
        switch (type){
            case 0:
                if(ee.isOtherError()){
                    mCommonView.showError(ee.getDisplayMessage());
                } else{
                    mCommonView.showNetworkError(ee.getDisplayMessage());
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                ToastUtil.showToast(getActivity(), ee.getDisplayMessage());
                break;
        }
    }

    /**
     * Tag 0 marks the first load, 1 the pull-to-refresh and 2 the load-more. Any other tag is
     * ignored here and does not change isLoading.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent le) {
        int tag = le.getTag();
        boolean isLoading = le.isLoading();
        if (tag == 0) {

            if (isLoading) {
                mCommonView.showLoading();
            }
            this.isLoading = isLoading;

        } else if (tag == 2) {

            if (isLoading) {
                adapter.showLoadMore();
            } else {
                adapter.hideLoadMore();
            }
            this.isLoading = isLoading;

        } else if (tag == 1) {

            if(!isLoading)
                mSwipeRefreshLayout.setRefreshing(false);

            this.isLoading = isLoading;

        }
    }

    /**
     * Tag 0 fills the grid and shows the content, 1 refreshes it and 2 appends a page. Tags 3 and
     * 4 toggle a like at a position, and tag 5 passes the list of ads to the adapter.
     */
    @Override
    protected void onMessageEvent(DataEvent de) {
        int tag = de.getTag();
        if (tag == 0) {

            //初始化
            BestTimeLineModel info = (BestTimeLineModel) de.getData();
            adapter.setData(info);
            mCommonView.showContent();
        } else if (tag == 2) {

            //加载更多
            BestTimeLineModel info = (BestTimeLineModel) de.getData();
            adapter.appendMoments(info);
        } else if (tag == 1) {

            //时间流表刷新
            BestTimeLineModel info = (BestTimeLineModel) de.getData();
            adapter.refresh(info);
        } else if (tag == 3) {

            //点赞事件
            LikeInfo info = (LikeInfo) de.getData();
            adapter.setMomentLiked(info.getPosition(), info.getId());
        } else if (tag == 4) {

            //取消点赞事件
            LikeInfo info = (LikeInfo) de.getData();
            adapter.setMomentUnliked(info.getPosition(), info.getId());
        } else if (5 == tag) {

            List homeADList = (List) de.getData();
            adapter.setAds(homeADList);
        }
    }

    @Override
    protected void loadData() {
        SocialPopularViewModel viewModel = getViewModel();
        if(viewModel != null){
            // The timeline and the ads are requested together. Reload calls this method again, so
            // both are requested again.
            viewModel.loadTimeline();
            viewModel.loadAds();
        }
    }

    private void initListeners() {

        // Reload only runs loadData again, so the timeline and the ads are both requested.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        //刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // Ignored while another list request runs, or when the device is offline; both cases
            // stop the spinner. The refresh request itself takes no arguments.
            @Override
            public void onRefresh() {
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                //刷新数据
                adapter.getFirstMomentId();
                getViewModel().refreshTimeline();
            }
        });

        //滑动监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // findLastVisibleItemPositions fills one entry for each of the two columns. Paging
            // starts when either column shows the last adapter item. For example, with 30 items
            // and last positions 28 and 29, the second entry matches. isLoading is set first so
            // that later scroll events do not request the same page again.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (SocialPopularFragment.this.getActivity().isFinishing()) return;

                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    return;
                }

                if (adapter.getLastMomentId() == null) {
                    return;
                }

                final int[] lastItemPositions = ((StaggeredGridLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPositions(new int[2]);

                if(!adapter.hasReachedEnd() && !mSwipeRefreshLayout.isRefreshing()
                        && !isLoading && (lastItemPositions[0] + 1 == adapter.getItemCount() || lastItemPositions[1] + 1 == adapter.getItemCount())) {
                    isLoading = true;
                    getViewModel().loadMore(adapter.getLastMomentId());
                }
            }

        });

        //点赞
        adapter.setOnLikeListener(new SocialPopularAdapter.OnLikeListener() {
            // The position is passed through the view model so that the tag 3 or 4 event can
            // update the same cell.
            @Override
            public void onLike(int position, String momentId) {
                getViewModel().likeMoment(momentId, position);
            }

            @Override
            public void onUnlike(int position, String momentId) {
                getViewModel().unlikeMoment(momentId, position);
            }
        });

    }

    /**
     * Handles only RESULT_OK results with request code 1001. Missing extras default to 0, false or
     * null. Result tag 2001 updates the liked state and comment count of the moment at the
     * returned position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1001) {
            int tag = data.getIntExtra("ResultTag.ID", 0);
            String momentId = data.getStringExtra("MomentModel.ID");
            int position = data.getIntExtra("Position.ID", 0);
            boolean liked = data.getBooleanExtra("Liked.ID", false);
            int commentCount = data.getIntExtra("CommentCount.ID", 0);
            if (tag == 2001) {
                adapter.updateMomentState(position, momentId, liked, commentCount);
            }
        }
    }

    /**
     * Adds spacing only to the outer edge of items whose view type is 2 or 6. An item in the even
     * column (span 0) gets the spacing on its left, and one in the odd column gets it on its
     * right. Views of any other type, and views whose adapter position is negative, get no offset
     * at all.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 0;
        /**
         * Holds the position last computed in getItemOffsets. It is overwritten for every view
         * measured.
         */
        private int position;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            position = parent.getChildAdapterPosition(view);
            if(position < 0){
                return;
            }

            final int itemViewType = parent.getAdapter().getItemViewType(position);
            if(itemViewType == 2 || itemViewType == 6){
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                final int currentPosition = layoutParams.getSpanIndex();
                if(currentPosition % 2 == 0){
                    outRect.left = spacing;
                }else{
                    outRect.right = spacing;
                }
            }
        }
    }

}
