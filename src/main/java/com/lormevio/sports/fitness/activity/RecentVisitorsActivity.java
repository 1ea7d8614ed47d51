/*
 * Lists recent visitors, with today's and total counts in a header and a bottom banner that opens
 * VIP purchase. TabListViewModel supplies the data. DataEvent tags 0 and 1 replace the stored
 * VisitDetail and rebind the whole page, and tag 2 appends a further page to the adapter.
 * Swipe-to-refresh and the error reload both go back to the view model. A VIP purchase message
 * only sets a flag, and the refresh runs at the next onResume.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.RecentVisitAdapter;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.data.response.VisitDetail;
import com.lormevio.sports.fitness.viewmodel.TabListViewModel;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.CommonView;
import com.loopeer.shadow.ShadowView;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.UserUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最近访问的访客列表页面
 */
public class RecentVisitorsActivity extends IBaseActivity<TabListViewModel> {

    private RecentVisitAdapter adapter;

    @BindView(R.id.tv_today_visitor)
    TextView tvTodayVisitor;
    @BindView(R.id.tv_total_visitor)
    TextView tvTotalVisitor;
    @BindView(R.id.visitor_container)
    ShadowView visitorContainer;

    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * This holds the last full detail from tag 0 or 1. Tag 2 appends pages and updates only its
     * current page.
     */
    private VisitDetail visitDetail;

    @BindView(R.id.bottom_container)
    FrameLayout bottomContainer;

    /**
     * This is set by onEventBuyVip and read in onResume.
     */
    private boolean needRefresh = false;
    /**
     * The value is read at setup and read again in each bindDetail, so the list mask follows a
     * purchase made later.
     */
    private boolean isVip = false;

    @Override
    protected void initViews() {
        isVip = UserUtils.isVip(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().refreshVisitors();
            }
        });
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload runs the same request as the first load.
                afterViewModelBound();
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivityContext()));

        adapter = new RecentVisitAdapter(getActivityContext(), false);
        adapter.setEmptyViewEnabled(true);
        // Entries are masked for users who are not VIP.
        adapter.setShowMask(!isVip);

        recyclerview.setAdapter(adapter);

        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipProductActivity.start(getActivityContext());
            }
        });
    }

    @Override
    protected void afterViewModelBound() {
        TabListViewModel viewModel = getViewModel();
        // The null check lets the reload listener run safely even if the view model is not yet
        // available.
        if (viewModel != null) {
            viewModel.loadVisitors();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "最近访问";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBuyVip(IntPair entry) {
        if (entry == null) return;
        // Only a first value of 1 marks the list for refresh. The refresh waits until this
        // activity is in the foreground again.
        if (entry.getFirst() == 1) {
            needRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新刷新页面
        if (needRefresh && getViewModel() != null) {
            getViewModel().refreshVisitors();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        super.onMessageEvent(event);

        // The content view is shown only on the first load. A refresh under tag 1 keeps the
        // current state.
        if (event.getTag() == 0) {
            commonView.showContent();
            visitDetail = (VisitDetail) event.getData();
            bindDetail(visitDetail);
        } else if (event.getTag() == 1) {
            visitDetail = (VisitDetail) event.getData();
            bindDetail(visitDetail);
        } else if (event.getTag() == 2) {
            //加载成功
            VisitDetail load = (VisitDetail) event.getData();
            // This needs visitDetail to have been stored by an earlier tag 0 or 1 event. It
            // records the page just loaded before appending its visitors.
            visitDetail.setCurrentPage(load.getCurrentPage());
            adapter.addData(load.getVisiterList());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        super.onNavigationEvent(event);
        if (event.getTag() == 0) {
            //页面状态加载中
            swipeRefreshLayout.setEnabled(!event.isLoading());
            if (event.isLoading()) {
                commonView.showLoading();
            }
        } else if (event.getTag() == 1) {
            //刷新
            if (!event.isLoading()) {
                // The spinner is stopped only when the refresh reports it is no longer loading.
                swipeRefreshLayout.setRefreshing(false);
            }
        } else if (event.getTag() == 2) {
            // 加载更多
            swipeRefreshLayout.setEnabled(!event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        super.onPageStateEvent(event);
        if (event.getType() == 0) {
            //页面状态错误
            if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            } else if (event.isNetworkPoor2()) {
                commonView.showNetworkError(event.getDisplayMessage());
            } else if (event.isNetworkError2()) {
                commonView.showError(event.getDisplayMessage());
            }
        } else if (event.getType() == 1) {
            //Toast
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        } else if (event.getType() == 2) {
            //SnackBar
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    /**
     * 装载访客相关页面
     *
     * @param visitDetail 访客相关信息
     */
    private void bindDetail(VisitDetail visitDetail) {
        if (visitDetail == null) {
            return;
        }

        // A missing count is shown as 0 rather than as "null".
        if (visitDetail.getTodayCount() != null) {
            tvTodayVisitor.setText("今日访问：" + visitDetail.getTodayCount());
        } else {
            tvTodayVisitor.setText("今日访问：0");
        }


        if (visitDetail.getTotalCount() != null) {
            tvTotalVisitor.setText("累计访问：" + visitDetail.getTotalCount());
        } else {
            tvTotalVisitor.setText("累计访问：0");
        }

        // This is read again here so that a purchase made since initViews unmasks the list on the
        // next bind.
        isVip = UserUtils.isVip(this);
        adapter.setShowMask(!isVip);
        adapter.setData(visitDetail.getVisiterList());
        // Banner visibility follows the server's isAppVip flag, while the mask follows the local
        // UserUtils check.
        if(visitDetail.isAppVip()){
            bottomContainer.setVisibility(View.GONE);
        }else{
            bottomContainer.setVisibility(View.VISIBLE);
        }

    }

    public static void start(Context c) {
        c.startActivity(new Intent(c, RecentVisitorsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_visitors_layout;
    }

    @Override
    protected String getPageName() {
        return "访问记录页";
    }
}
