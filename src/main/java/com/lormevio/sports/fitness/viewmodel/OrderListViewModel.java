/*
 * Loads pages of the RMB wallet log and tags each result with the load type, so the view can tell
 * reset, refresh and load-more apart. Load-more passes the caller's timeNode as the cursor, while
 * reset and refresh send empty cursors.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

//我的钱包列表加载
public class OrderListViewModel extends BasePresenter {
    /**
     * PAGE_SIZE and PAGE_SIZE_MAX are both 10, so every load asks for ten entries.
     */
    public static final int
            PAGE_SIZE = 10, PAGE_SIZE_MAX = 10,
            TYPE_RESET = 0, TYPE_REFRESH = 1, TYPE_MORE = 2;

    int pageIndex = 0;

    public void loadFirstPage() {
        pageIndex = 0;
        loadOrderPage(TYPE_RESET, "", "", PAGE_SIZE_MAX);
    }

    public void loadMoreOrders(String timeNode) {
        pageIndex++;
        loadOrderPage(TYPE_MORE, timeNode, "", PAGE_SIZE_MAX);
    }

    public void refreshOrders() {
        pageIndex = 0;
        loadOrderPage(TYPE_REFRESH, "", "", PAGE_SIZE);
    }

    private void loadOrderPage(final int type, String timeNode, String maxId, final int pageSize) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(getContext(), type, OrderListViewModel.this);
        subscribe2(createService(ApiService.class)
                .getWalletLog("RMB", timeNode, maxId, pageSize), httpSubscriber);
    }
}
