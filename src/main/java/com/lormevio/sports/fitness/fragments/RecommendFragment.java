/*
 * Shows a recommendation list in a pull-to-refresh layout, with a CommonView that shows loading,
 * error and content states. Loads come from RecommendViewModel and return as tagged error, loading
 * and data events. Tag 0 events drive CommonView's loading, error and content states, and tag 1
 * events only stop the refresh spinner, show a toast or replace the items.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.RecommendAdapter;
import com.lormevio.sports.fitness.data.response.RecommendInfo;
import com.lormevio.sports.fitness.viewmodel.RecommendViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

@Deprecated
public class RecommendFragment extends BaseFragment<RecommendViewModel> {
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private RecommendAdapter recommendAdapter;

    @Override
    protected void initViews(View view) {
        setupViews();
    }

    private void setupViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dark_color);
        // Pull-to-refresh passes true, while the reload button and the first load pass false.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().loadRecommend(true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        recommendAdapter = new RecommendAdapter(getActivity());
        mRecyclerView.setAdapter(recommendAdapter);
        // Reload button in CommonView's error state repeats the non-refresh load.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadRecommend(false);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (getViewModel() != null) {
            getViewModel().loadRecommend(false);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        if (tag == 0) {
            if (!event.isOtherError()) {
                mCommonView.showNetworkError(event.getDisplayMessage());
            } else {
                mCommonView.showError(event.getDisplayMessage());
            }
        } else if (tag == 1) {
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        if (tag == 0) {
            mSwipeRefreshLayout.setEnabled(!event.isLoading());
            if (event.isLoading()) {
                mCommonView.showLoading();
            }
        } else if (tag == 1) {
            if (!event.isLoading()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        if (tag == 0) {
            mCommonView.showContent();
            RecommendInfo recommendInfo = (RecommendInfo) event.getData();
            recommendAdapter.updateItems(recommendInfo);
        } else if (tag == 1) {
            RecommendInfo recommendInfo = (RecommendInfo) event.getData();
            recommendAdapter.updateItems(recommendInfo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_layout;
    }

    @Override
    protected String getPageName() {
        return "推荐标签页";
    }

    @OnClick(R.id.mCommonView)
    public void onViewClicked() {
    }
}
