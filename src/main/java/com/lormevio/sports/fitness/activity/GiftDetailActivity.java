/*
 * Lists gift detail entries in pages. The first page loads when the view model is bound,
 * pull-to-refresh reloads the list, and scrolling to the last row asks for the next page after the
 * adapter's last id. The view model answers through three callbacks, for data, loading state and
 * errors. Tags 0, 1 and 2 in those callbacks stand for first page, refresh and further page. The
 * loadingMore flag is set by the scroll listener and cleared when a tag-2 load stops, so at most
 * one next-page request is in flight.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AccountTbAdapter;
import com.lormevio.sports.fitness.viewmodel.OrderListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

@Deprecated
public class GiftDetailActivity extends IBaseActivity<OrderListViewModel> {

    private AccountTbAdapter adapter;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.commonview)
    CommonView mCommonView;
    /**
     * True from the moment a next-page request is sent until onNavigationEvent sees tag 2 stop
     * loading.
     */
    private boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    protected void afterViewModelBound() {
        getViewModel().loadFirstPage();
    }

    @Override
    protected void initViews() {
        setToolbarTitle("礼物明细");
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AccountTbAdapter(this);
        rvContent.setAdapter(adapter);//RecyclerView与Adapter绑定
        bindListeners();
    }

    @Override
    protected String getPageName() {
        return "礼物明细页";
    }

    private void bindListeners(){
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewModel().refreshOrders();
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload repeats the first-page load rather than a refresh, so the full-page
                // loading and empty states apply again.
                afterViewModelBound();//重新加载
            }
        });

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events can still arrive while the activity is closing; no request is made
                // then, nor while offline.
                if(isFinishing()){
                    return;
                }
                if (!DensityUtils.isNetworkConnected(getActivityContext())) {
                    return;
                }
                // A load starts only when the last row is visible: with 20 items, a last visible
                // position of 19 gives 19 + 1 == 20. It is skipped while the adapter reports no
                // more data or a pull-to-refresh is running.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (!adapter.isNoMoreData() && !mSwipeRefreshLayout.isRefreshing() && !loadingMore &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadingMore = true;
                    getViewModel().loadMoreOrders(adapter.getLastId());
                }
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 2 carries one further page, added after the rows already shown.
        if (tag == 2) {
            List pageIds = (List) event.getData();
            // loadingMore is cleared when the page load ends, so the scroll listener can ask for
            // the next page.
            adapter.appendPage(pageIds);
        } else if (tag == 1) {
            // Tag 1 replaces the rows after a pull-to-refresh and leaves the page state view as it
            // is.
            List list = (List) event.getData();
            adapter.refresh(list);
        } else if (tag == 0) {
            List list = (List) event.getData();
            // Only the first page decides between the empty view and the list; a null list counts
            // as empty.
            if(list == null || list.size() == 0){
                mCommonView.showEmpty();
            }else{
                mCommonView.showContent();
            }
            adapter.refresh(list);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int state = event.getTag();
        boolean result = event.isLoading();
        if(state == 0){
            // Pull-to-refresh is disabled while the first page or a further page loads, so a
            // refresh cannot be started during either.
            mSwipeRefreshLayout.setEnabled(!result);
            if(result){
                mCommonView.showLoading();
            }
        }else if(state == 2){
            mSwipeRefreshLayout.setEnabled(!result);
            if(result) {
                adapter.showLoadMore();
            }else{
                loadingMore = false;
                adapter.hideLoadMore();
            }
        }else if(state == 1){
            // Tag 1 only has to stop the spinner once loading ends, because the swipe gesture
            // started it.
            if(!result) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int type = event.getType();
        // Type 0 replaces the page with an error view; types 1 and 2 only show the message as a
        // toast and leave the list as it is.
        if(type == 0){
            //网络错误或其他错误
            if(event.isOtherError()) {
                //其他错误
                mCommonView.showError(event.getDisplayMessage());
            }else{
                //网络错误
                mCommonView.showNetworkError(event.getDisplayMessage());
            }
        }else if(type == 1 || type == 2){
            //显示信息
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    public static void start (Context context){
        Intent intent = new Intent(context,GiftDetailActivity.class);
        context.startActivity(intent);
    }
}
