/*
 * Shows expired coupons in a list inside a container view that switches between loading, empty,
 * error and content states. afterViewModelBound asks the CouponListRequest for the first page.
 * Answers come back as events tagged REQ_FIRST_EXPIRED or REQ_NEXT_EXPIRED, which onMessageEvent,
 * onNavigationEvent and onPageStateEvent handle. couponPage holds the paging state that the
 * load-more listener and the data handler share, so a next page can only be requested after a
 * first page has arrived.
 */
package com.lormevio.sports.fitness.coupon.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.EmptyLoadMoreListener;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.coupon.adapter.HistoryCouponsAdapter;
import com.lormevio.sports.fitness.coupon.data.CouponPageResponse;
import com.lormevio.sports.fitness.coupon.presenter.CouponListRequest;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;

/**
 * Expired coupons, display only, paged like the coupon list (20 per page). They are loaded with
 * loadFirstExpired/loadNextExpired.
 */
public class HistoryCouponsActivity extends IBaseActivity<CouponListRequest> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.commonView)
    CommonView commonView;

    private HistoryCouponsAdapter adapter;

    /**
     * Holds the first-page response as the paging state. Next-page responses only overwrite its
     * page and currentPage, so its own items stay those of the first page.
     */
    private CouponPageResponse couponPage;

    public static void start(Context context) {
        Intent intent = new Intent(context, HistoryCouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Reloading from the error state reruns the first-page request, and its answer replaces
        // the adapter content.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        commonView.setEmptyView(R.layout.layout_coupons_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryCouponsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setPageSize(20).setLoadMoreListener(new EmptyLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Until a first page has arrived there are no counters to step from, so load-more
                // does nothing.
                if (couponPage == null) {
                    return;
                }
                // Paging stops when either counter is missing or currentPage has reached page.
                if (couponPage.getCurrentPage() == null || couponPage.getPage() == null || couponPage.getCurrentPage() >= couponPage.getPage()) {
                    adapter.setLoadMoreState(LoadMoreState.NoMore);
                    return;
                }
                // Example: with currentPage 2 and page 5 this asks for page 3; once currentPage
                // reaches 5, the check above sets NoMore instead.
                getViewModel().loadNextExpired(couponPage.getCurrentPage() + 1);
            }
        });
    }

    @Override
    protected void afterViewModelBound() {
        CouponListRequest request = getViewModel();
        // If the view model is absent, nothing loads and the screen keeps its current state.
        if (request != null) {
            request.loadFirstExpired(false);
        }
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        // Every DataEvent is treated as a CouponPageResponse; any other payload type throws
        // ClassCastException here.
        CouponPageResponse pageResponse = (CouponPageResponse) event.getData();
        if (pageResponse == null) {
            return;
        }
        if (event.getTag() == CouponListRequest.REQ_FIRST_EXPIRED) {
            couponPage = pageResponse;
            // A null or zero count shows the empty layout. couponPage is already stored at this
            // point, so its counters are kept.
            if (pageResponse.getCount() == null || pageResponse.getCount() == 0) {
                commonView.showEmpty();
                return;
            }
            commonView.showContent();
            // The list is replaced rather than appended to, so a reload shows the first page once
            // instead of on top of older rows.
            adapter.replaceCoupons(pageResponse.getItems());
        } else if (event.getTag() == CouponListRequest.REQ_NEXT_EXPIRED && couponPage != null) {
            // The counters update even when items is null, so the next onLoadMore steps from the
            // page the server reported.
            couponPage.setPage(pageResponse.getPage());
            couponPage.setCurrentPage(pageResponse.getCurrentPage());
            if (pageResponse.getItems() != null) {
                adapter.appendCoupons(pageResponse.getItems());
            }
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        // Only the first-page load shows the full-screen loading state; loading a next page
        // changes nothing here.
        if (event.getTag() == CouponListRequest.REQ_FIRST_EXPIRED && event.isLoading()) {
            commonView.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        // A failed first page replaces the whole page with an error state; isOtherError chooses
        // between the general error view and the network error view.
        if (event.getType() == CouponListRequest.REQ_FIRST_EXPIRED) {
            if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showNetworkError(event.getDisplayMessage());
            }
        } else if (event.getType() == CouponListRequest.REQ_NEXT_EXPIRED) {
            // A failed next page only sets the adapter's load-more state, so the rows already
            // shown stay visible.
            adapter.setLoadMoreState(event.isOtherError() ? LoadMoreState.ServiceError : LoadMoreState.NetError);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_coupons_layout;
    }

    @Override
    protected String getPageName() {
        return "历史优惠券页";
    }

    @Override
    protected String getToolbarTitle() {
        return "历史优惠券";
    }
}
