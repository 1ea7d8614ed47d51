/*
 * Everything arrives from HomeViewModel2 as events sorted by tag. Data events fill the list, offer
 * an update or show an ad. Loading events drive either the page view or the pull spinner. Error
 * events for the lesson request set the page error. loadInitialData starts the one-time jobs,
 * while loadData fetches only the lesson data and is what pull refresh and the error page's reload
 * call. The team info from the latest lesson response is kept for the menu popup.
 */
package com.lormevio.sports.fitness.home.ui;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.home.adapter.HomeTrainAdapter;
import com.lormevio.sports.fitness.home.data.NewUserLesson;
import com.lormevio.sports.fitness.home.popup.TrainMenuPopup;
import com.lormevio.sports.fitness.viewmodel.HomeViewModel2;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.AdDialog;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.service.UpdateService;
import com.pelrorex.tryfits.common.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Train tab of the home screen: the user's training summary, favourite courses, operation bars and
 * custom plan, as HomeViewModel2 builds them. The first load also uploads the plan, VIP lesson and
 * run records kept locally, offers the update the splash cached and shows the day's box ad. The
 * menu button opens the diet, run and team entries.
 */
public class HomeTrainFragment extends BaseTabFragment<HomeViewModel2> {

    @BindView(R.id.train_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.img_train_menu)
    ImageView menuImage;

    private HomeTrainAdapter adapter;
    /**
     * Null until the first lesson response, and replaced by each later one. The menu popup reads
     * it when it opens.
     */
    private UserTeamInfo teamInfo;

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
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every tap, before the popup is built.
                MobclickAgent.onEvent(getContext(), "NewTrainMenuID");
                TrainMenuPopup popup = new TrainMenuPopup(getActivity(), menuImage);
                // The team flag is simply whether team info exists. Before any load, the popup
                // gets no team id and false.
                popup.setTeamInfo(UserUtils.getUserId(getContext()),
                        teamInfo == null ? null : teamInfo.getTeamId(), teamInfo != null);
                popup.showAtAnchor();
            }
        });
    }

    @Override
    protected void loadInitialData() {
        super.loadInitialData();
        HomeViewModel2 viewModel = getViewModel();
        viewModel.initViewModel();
        // Pull refresh and reload call loadData only, so none of these jobs repeat on a refresh.
        viewModel.syncVipLessonPlans();
        viewModel.uploadRunRecords();
        viewModel.checkForUpdate();
        // The ad is requested only when AdDialog allows it, and the result arrives as a REQUEST_AD
        // event.
        if (AdDialog.shouldShowAd(getContext())) {
            viewModel.fetchBoxAd();
        }
    }

    @Override
    protected void loadData() {
        getViewModel().fetchNewUserLesson();
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == HomeViewModel2.REQUEST_NEW_USER_LESSON) {
            NewUserLesson lesson = (NewUserLesson) event.getData();
            teamInfo = lesson.getTeamInfo();
            adapter.setItems(lesson.getItemsList());
            // The page switches from loading or error to content only after the adapter has its
            // items.
            commonView.showContent();
        } else if (event.getTag() == HomeViewModel2.EVENT_UPDATE_AVAILABLE
                || event.getTag() == HomeViewModel2.EVENT_FORCE_UPDATE) {
            // Both update events share one dialog. The info's force flag alone decides whether it
            // can be declined.
            offerUpdate((UpdateInfoResponse) event.getData());
        } else if (event.getTag() == HomeViewModel2.REQUEST_AD) {
            List<AdModelResponse> ads = (List<AdModelResponse>) event.getData();
            // Only the first ad is shown, and an empty list shows nothing.
            if (!ads.isEmpty()) {
                new AdDialog(getContext(), ads.get(0)).show();
            }
        }
    }

    /**
     * Asks before downloading the new version; a forced update leaves no way to decline.
     */
    private void offerUpdate(final UpdateInfoResponse info) {
        View.OnClickListener download = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version code is passed as a string, together with the download URL and the
                // logo resource.
                UpdateService.start(getContext(), info.getUrl(), String.valueOf(info.getVersioncode()),
                        "com.pelrorex.tryfits.yuga", R.drawable.logo, true, true);
            }
        };
        // The second argument is false for a forced update, and the decline label is null then.
        // The last argument is the download listener.
        DialogHelper.showOptionDialogWithCancelable(getContext(), !info.isForce(), "发现新版本", "是否下载新版本？",
                info.isForce() ? null : "以后再说", null, "立即更新", download);
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        if (event.getTag() == HomeViewModel2.REQUEST_NEW_USER_LESSON) {
            // A pull refresh keeps its own spinner instead of the full-page loading view.
            if (event.isLoading() && !swipeRefresh.isRefreshing()) {
                commonView.showLoading();
            } else if (!event.isLoading()) {
                // Any end of loading stops the pull spinner. The data or error event then sets the
                // page state.
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        // Errors of any other type are ignored here.
        if (event.getType() == HomeViewModel2.REQUEST_NEW_USER_LESSON) {
            if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showNetworkError(event.getDisplayMessage());
            }
        }
    }
}
