/*
 * Shows the running home page: a RunModel from TrainRunViewModel is drawn by HomeRunTrainAdapter
 * in a pull-to-refresh list, and a CommonView covers the loading and error states. loadData asks
 * for run data with refresh false, and a pull asks with refresh true. Loading tag 0 (first load)
 * shows the loader and locks pull-to-refresh, and tag 1 (refresh) stops the spinner. Data tags 0
 * and 1 both push the model into the adapter, and tag 0 also reveals the content.
 */
package com.lormevio.sports.fitness.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.HomeRunTrainAdapter;
import com.lormevio.sports.fitness.data.response.RunModel;
import com.lormevio.sports.fitness.viewmodel.TrainRunViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class TrainRunFragment extends BaseFragment<TrainRunViewModel> {

    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.rv_run_content)
    RecyclerView recyclerview;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    private HomeRunTrainAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_train_run_layout;
    }

    @Override
    protected String getPageName() {
        return "跑步主页";
    }

    @Override
    protected void initViews(View rootView) {
        swipeRefresh.setColorSchemeResources(R.color.dark_color);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRuns(true);
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no model; content arrives later through setRunModel.
        adapter = new HomeRunTrainAdapter(getActivity(), null);
        recyclerview.setAdapter(adapter);

        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }

    @Override
    protected void onPageStateEvent(ErrorEvent stateEvent) {
        int type = stateEvent.getType();
        // A type 0 error replaces the page with an error view; a type 1 error only shows a toast
        // and leaves the current content in place.
        if (type == 0) {
            if (stateEvent.isOtherError()) {
                commonview.showError(stateEvent.getDisplayMessage());
            } else {
                commonview.showNetworkError(stateEvent.getDisplayMessage());
            }
        } else if (type == 1) {
            ToastUtil.showToast(getActivity(), stateEvent.getDisplayMessage());
        }
    }


    @Override
    protected void onNavigationEvent(LoadingEvent stateEvent) {
        int tag = stateEvent.getTag();
        boolean isLoading = stateEvent.isLoading();
        if (tag == 0) {
            // Pull-to-refresh is locked while the first load runs so the two requests don't
            // overlap; a tag 0 event with loading false unlocks it.
            swipeRefresh.setEnabled(!isLoading);
            if (isLoading) {
                commonview.showLoading();
            }
        } else if (tag == 1) {
            if (!isLoading) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        // Both tags pass the model through updateModel, which skips null, and then set it on the
        // adapter directly as well.
        if (tag == 0) {
            commonview.showContent();
            RunModel runModel = (RunModel) dataEvent.getData();
            updateModel(runModel);
            adapter.setRunModel(runModel);
        } else if (tag == 1) {
            RunModel runModel = (RunModel) dataEvent.getData();
            updateModel(runModel);
            adapter.setRunModel(runModel);
        }
    }

    @Override
    protected void loadData() {
        loadRuns(false);
    }


    /**
     * Sends no request when no view model is attached.
     */
    private void loadRuns(boolean refresh) {
        TrainRunViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadRunData(refresh);
        }
    }

    public void updateModel(RunModel runModel) {
        // A null model returns early, so the adapter keeps the model it already has.
        if (runModel == null) return;
        adapter.setRunModel(runModel);
    }
}
