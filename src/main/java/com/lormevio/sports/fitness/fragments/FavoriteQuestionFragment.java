/*
 * Presents the user's favorited topics as a paged list with pull-to-refresh, scroll-triggered
 * paging and removal of deleted entries, using ContentListViewModel events. Tag 6 events control
 * the full-page CommonView, tag 7 the swipe-refresh spinner, tag 8 the load-more footer and
 * appended pages, and tag 10 a favorite deletion. isLoadingMore ties the loading callbacks to the
 * refresh and scroll listeners so a refresh and a page load are not started together.
 * deletePosition carries the confirmed row from the dialog to the tag-10 DataEvent that removes
 * it.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.FavoriteQuestionAdapter;
import com.lormevio.sports.fitness.data.response.FavoriteQuestionInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.ContentListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class FavoriteQuestionFragment extends BaseFragment<ContentListViewModel> {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private FavoriteQuestionAdapter questionAdapter;

    /**
     * Follows the running state of tag 6, 7 and 8 loads and is raised by the scroll listener.
     * While set, refresh is refused and no page is requested.
     */
    private boolean isLoadingMore = false;

    /**
     * Row index saved on confirming a deletion; -1 until then.
     */
    private int deletePosition = - 1;

    @Override
    protected void initViews(View view) {
        setupRecyclerView();
        setupListeners();
    }

    private void setupRecyclerView(){

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Without change animations, a row rebound through notifyItemChanged redraws in place
        // instead of cross-fading. The cast works for the default DefaultItemAnimator.
        animator.setSupportsChangeAnimations(false);

        questionAdapter = new FavoriteQuestionAdapter(getActivity());
        questionAdapter.setDeleteListener(new FavoriteQuestionAdapter.OnQuestionDeletedListener() {
            @Override
            public void onDeletedItemClick(final FavoriteQuestionInfo item, final int position) {
                DialogHelper.showSingleButtonDialog(getActivity(), "收藏的内容已被删除!", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 2 marks a topic; answers use 0 and articles 1. Removal waits for the
                        // tag-10 DataEvent, so the position is stored here.
                        getViewModel().deleteFavorite(item.getQuestionId(), 2);
                        deletePosition = position;
                    }
                });
            }
        });

        mRecyclerView.setAdapter(questionAdapter);
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int type = event.getType();
        // A failed tag-6 load puts the page into the error view, from which the reload listener
        // retries; every failure is toasted.
        if(type == 6){

            if(event.isOtherError()){
                mCommonView.showError(event.getDisplayMessage());
            }else {
                mCommonView.showError(event.getDisplayMessage());
            }
        }
        ToastUtil.showToast(getActivity(), event.getDisplayMessage());
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {

        int type = event.getTag();
        boolean isLoading = event.isLoading();
        if(type == 6){

            if(isLoading){
                mCommonView.showLoading();
            }
            // An initial load also blocks refresh and paging while it runs.
            isLoadingMore = isLoading;
        }else if(type == 7){
            if(!isLoading){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            isLoadingMore = isLoading;
        }else if(type == 8){
            if(isLoading){
                questionAdapter.showLoadMore();
            }else {
                questionAdapter.hideLoadMore();
            }
            isLoadingMore = isLoading;
        } else if(type == 10){
            // 10: deleting a favorite
            updateLoadingState(isLoading);
        }

    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int type = event.getTag();

        if(type == 6){
            List<FavoriteQuestionInfo> list = (List<FavoriteQuestionInfo>)event.getData();
            questionAdapter.setData(list);

            mCommonView.showContent();
        }else if(type == 7){
            List<FavoriteQuestionInfo> list = (List<FavoriteQuestionInfo>)event.getData();
            questionAdapter.setData(list);
        }
        else if(type == 8){
            List<FavoriteQuestionInfo> list = (List<FavoriteQuestionInfo>)event.getData();
            questionAdapter.appendData(list);
        } else if(type == 10){
            // Removes the row recorded by the dialog's confirm click.
            questionAdapter.removeItem(deletePosition);
        }
    }

    @Override
    protected void loadData() {
        // Unlike the answer and article lists, the base class's loadData runs before the question
        // request. The reload listener also lands here.
        super.loadData();

        if(getViewModel() != null){
            getViewModel().loadQuestions();
        }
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
                // A pull during paging is cancelled at once by hiding the spinner the gesture
                // started.
                if (isLoadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                getViewModel().refreshQuestions();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on scroll state changes only. No page is requested while finishing,
                // offline, or without a last id to page from.
                if (getActivity().isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(getActivity())) return;

                if(questionAdapter.getLastItemId() == null) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastItemIndex = layoutManager.findLastVisibleItemPosition();

                // Requests the next page when the final position shows: 15 items and last visible
                // index 14 give 14 + 1 == 15. Setting the flag first stops a duplicate request
                // before the tag-8 loading event arrives.
                if (!questionAdapter.isReachedEnd() && !mSwipeRefreshLayout.isRefreshing() && !isLoadingMore && lastItemIndex + 1 == questionAdapter.getItemCount()) {
                    isLoadingMore = true;
                    getViewModel().loadQuestionsSince(questionAdapter.getLastItemId());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The answer list's layout is reused for topics.
        return R.layout.fragment_favorite_answer_main_layout;
    }

    @Override
    protected String getPageName() {
        return "收藏-话题";
    }
}
