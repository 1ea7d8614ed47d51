/*
 * Shows one ranking list, picked by a rank type and a sport type, in a pull-to-refresh
 * RecyclerView, with a CommonView that switches between the loading, error and content states. The
 * caller sets both types through setTypes before the page loads. loadData and the refresh listener
 * pass the types to RankViewModel.loadRank, with false for the first load and true for a pull
 * refresh. The view model answers through three callbacks. Loading events (tag 0 for the first
 * load, tag 1 for a refresh) toggle the loader or the refresh indicator, error events show an
 * error page or a toast, and data events hand the RankModelResponse and the sport type to
 * SubRankAdapter.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SubRankAdapter;
import com.lormevio.sports.fitness.data.enums.RankType;
import com.lormevio.sports.fitness.data.enums.SubRankType;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.lormevio.sports.fitness.viewmodel.RankViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class SubRankFragment extends BaseFragment<RankViewModel> {

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    SubRankAdapter adapter;
    /**
     * Both types stay 0 if setTypes is never called; they are compared with RankType and
     * SubRankType values in getPageName and are sent to loadRank unchanged.
     */
    int rankType = 0;
    int subRankType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_rank_layout;
    }

    @Override
    protected String getPageName() {
        // Gives a separate page name for each of the six pairs made from the total or week rank
        // and the fitness, run or sport type; a pair that matches none of them returns null.
        if(rankType == RankType.total.getValue() && subRankType == SubRankType.fitness.getValue()){
            return "总榜健身";
        }
        if(rankType == RankType.total.getValue() && subRankType == SubRankType.run.getValue()){
            return "总榜跑步";
        }
        if(rankType == RankType.total.getValue() && subRankType == SubRankType.sport.getValue()){
            return "总榜运动";
        }
        if(rankType == RankType.week.getValue() && subRankType == SubRankType.fitness.getValue()){
            return "好友榜健身";
        }
        if(rankType == RankType.week.getValue() && subRankType == SubRankType.run.getValue()){
            return "好友榜跑步";
        }
        if(rankType == RankType.week.getValue() && subRankType == SubRankType.sport.getValue()){
            return "好友榜运动";
        }
        return null;
    }

    @Override
    protected void initViews(View rootView) {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dark_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When no view model is attached, a pull sends no request.
                if (getViewModel() != null){
                    getViewModel().loadRank(true,rankType,subRankType);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new SubRankAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }

    @Override
    protected void onPageStateEvent(ErrorEvent stateEvent) {
        int type = stateEvent.getType();
        // A type 0 error replaces the whole page, split into network and other errors; a type 1
        // error only shows a toast, so the list already on screen stays visible.
        if (type == 0) {
            if(!stateEvent.isOtherError()){
                mCommonView.showNetworkError(stateEvent.getDisplayMessage());
            }else{
                mCommonView.showError(stateEvent.getDisplayMessage());
            }
        } else if (type == 1) {
            ToastUtil.showToast(getActivity(),stateEvent.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent stateEvent) {
        int tag = stateEvent.getTag();
        boolean isLoading = stateEvent.isLoading();
        if (tag == 0) {
            // Pull-to-refresh is turned off while the first load runs so a refresh can't overlap
            // it; a tag 0 event with loading false turns it back on.
            mSwipeRefreshLayout.setEnabled(!isLoading);
            if (isLoading) {
                mCommonView.showLoading();
            }
        } else if (tag == 1) {
            // For a refresh only the end needs handling here, because the SwipeRefreshLayout
            // starts its own indicator when pulled.
            if (!isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        // Tag 0 is the first-load result, so the content view replaces the loader; tag 1 is a
        // refresh result that arrives while content is already shown. The sport type goes with the
        // data so the adapter renders it for this list.
        if(tag == 0){
            mCommonView.showContent();
            adapter.setRankData((RankModelResponse) dataEvent.getData(),subRankType);
        }else if (tag == 1){
            adapter.setRankData((RankModelResponse) dataEvent.getData(),subRankType);
        }
    }

    @Override
    protected void loadData() {
        if (getViewModel() != null){
            getViewModel().loadRank(false,rankType,subRankType);
        }
    }

    /**
     * Sets the rank type and the sport type shown by this page.
     */
    public SubRankFragment setTypes(int rankType,int sporType){
        // Returns this so the call can be chained right after construction, for example new
        // SubRankFragment().setTypes(rank, sport).
        this.rankType = rankType;
        this.subRankType = sporType;
        return this;
    }

    /**
     * Reads the response held by the view model; unlike loadData, it does not check that the view
     * model exists.
     */
    public RankModelResponse getRankModelResponse(){
        return getViewModel().getRankResponse();
    }

}
