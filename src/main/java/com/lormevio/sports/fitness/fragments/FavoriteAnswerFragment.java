/*
 * Shows the user's favorited answers as a paged list with pull-to-refresh, load-more on scroll and
 * removal of deleted entries, all driven by ContentListViewModel events. Each LoadingEvent and
 * DataEvent tag has its own role: 0 drives the full-page CommonView, 1 the swipe-refresh spinner,
 * 2 the load-more footer and appended page, and 10 a favorite deletion. isLoadingMore is shared by
 * these callbacks and by the refresh and scroll listeners, so a refresh and a page load do not
 * start together. A confirmed deletion stores its row in deletePosition, which is read when the
 * tag-10 DataEvent arrives.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.FavoriteAnswerAdapter;
import com.lormevio.sports.fitness.data.response.FavoriteAnswerInfo;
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

public class FavoriteAnswerFragment extends BaseFragment<ContentListViewModel> {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private FavoriteAnswerAdapter answerAdapter;

    /**
     * Set by tag 0, 1 and 2 loading events and by the scroll listener. While true, a
     * pull-to-refresh is cancelled and no further page is requested.
     */
    private boolean isLoadingMore = false;

    /**
     * Adapter index of the last confirmed deletion; -1 until a dialog is confirmed.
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
        // Disables the change cross-fade so items rebound through notifyItemChanged update in
        // place. The cast holds for the default DefaultItemAnimator, which is a SimpleItemAnimator
        // subclass.
        animator.setSupportsChangeAnimations(false);

        answerAdapter = new FavoriteAnswerAdapter(getActivity());
        answerAdapter.setDeleteListener(new FavoriteAnswerAdapter.OnAnswerDeletedListener() {
            @Override
            public void onDeletedItemClick(final FavoriteAnswerInfo item, final int position) {
                DialogHelper.showSingleButtonDialog(getActivity(), "收藏的内容已被删除!", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 0 marks an answer; the article and question lists pass 1 and 2. The row
                        // stays until the tag-10 DataEvent arrives, which is why its position is
                        // saved.
                        getViewModel().deleteFavorite(item.getAnswerId(), 0);
                        deletePosition = position;
                    }
                });
            }
        });
        mRecyclerView.setAdapter(answerAdapter);
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int type = event.getType();
        // Only a tag-0 failure replaces the page with the error view; failures of every tag are
        // still toasted below.
        if(type == 0){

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
        if(type == 0){

            if(isLoading){
                mCommonView.showLoading();
            }
            // Mirrors the load state, so the initial load also blocks refresh and paging until it
            // ends.
            isLoadingMore = isLoading;
        }else if(type == 1){
            // The pull gesture starts the spinner itself, so only the end of loading needs
            // handling here.
            if(!isLoading){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            isLoadingMore = isLoading;
        }else if(type == 2){
            if(isLoading){
                answerAdapter.showLoadMore();
            }else {
                answerAdapter.hideLoadMore();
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
        if(type == 0){
            List<FavoriteAnswerInfo> list = (List<FavoriteAnswerInfo>)event.getData();
            answerAdapter.setData(list);

            mCommonView.showContent();
        }else if(type == 1){
            List<FavoriteAnswerInfo> list = (List<FavoriteAnswerInfo>)event.getData();
            answerAdapter.setData(list);
        }
        else if(type == 2){
            List<FavoriteAnswerInfo> list = (List<FavoriteAnswerInfo>)event.getData();
            answerAdapter.appendData(list);
        }else if(type == 10){
            // Uses the index saved when the dialog was confirmed.
            answerAdapter.removeItem(deletePosition);
        }
    }

    @Override
    protected void loadData() {
        ContentListViewModel viewModel = getViewModel();

        if(viewModel != null){
            viewModel.loadAnswers();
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
                // A pull during paging is refused, and the spinner the gesture already started is
                // stopped.
                if (isLoadingMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                getViewModel().refreshAnswers();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs when the scroll state changes, not for every scrolled pixel. Nothing is
                // requested while the activity is finishing or the device is offline.
                if (getActivity().isFinishing()) return;
                if (!DensityUtils.isNetworkConnected(getActivity())) return;

                if(answerAdapter.getLastItemId() == null) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastItemIndex = layoutManager.findLastVisibleItemPosition();

                // Pages when the last adapter position is visible: with 20 items,
                // findLastVisibleItemPosition() returns 19, and 19 + 1 == 20. isLoadingMore is set
                // before the request so further scroll events cannot send a duplicate before the
                // tag-2 loading event arrives.
                if (!answerAdapter.isReachedEnd() && !mSwipeRefreshLayout.isRefreshing() && !isLoadingMore && lastItemIndex + 1 == answerAdapter.getItemCount()) {
                    isLoadingMore = true;
                    getViewModel().loadAnswersSince(answerAdapter.getLastItemId());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Shared with the article and question favorite lists.
        return R.layout.fragment_favorite_answer_main_layout;
    }

    @Override
    protected String getPageName() {
        return "收藏-回答";
    }
}
