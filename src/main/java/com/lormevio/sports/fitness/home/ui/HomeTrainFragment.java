package com.lormevio.sports.fitness.home.ui;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.home.adapter.HomeTrainAdapter;
import com.lormevio.sports.fitness.home.data.NewUserLesson;
import com.lormevio.sports.fitness.viewmodel.HomeViewModel2;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;

/**
 * Train tab of the home screen: the user's training summary, favourite courses, operation bars and
 * custom plan, as HomeViewModel2 builds them. The first load also uploads the plan, VIP lesson and
 * run records kept locally.
 */
public class HomeTrainFragment extends BaseTabFragment<HomeViewModel2> {

    @BindView(R.id.train_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.commonView)
    CommonView commonView;

    private HomeTrainAdapter adapter;

    @Override
    protected String getPageName() {
        return "训练页面PV";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_train_layout;
    }

    @Override
    protected void initViews(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeTrainAdapter();
        recyclerView.setAdapter(adapter);
        swipeRefresh.setColorSchemeResources(R.color.refreshcolor);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }

    @Override
    protected void loadInitialData() {
        super.loadInitialData();
        HomeViewModel2 viewModel = getViewModel();
        viewModel.initViewModel();
        viewModel.syncVipLessonPlans();
        viewModel.uploadRunRecords();
    }

    @Override
    protected void loadData() {
        getViewModel().fetchNewUserLesson();
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == HomeViewModel2.REQUEST_NEW_USER_LESSON) {
            NewUserLesson lesson = (NewUserLesson) event.getData();
            adapter.setItems(lesson.getItemsList());
            commonView.showContent();
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        if (event.getTag() == HomeViewModel2.REQUEST_NEW_USER_LESSON) {
            // A pull refresh keeps its own spinner instead of the full-page loading view.
            if (event.isLoading() && !swipeRefresh.isRefreshing()) {
                commonView.showLoading();
            } else if (!event.isLoading()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == HomeViewModel2.REQUEST_NEW_USER_LESSON) {
            if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showNetworkError(event.getDisplayMessage());
            }
        }
    }
}
