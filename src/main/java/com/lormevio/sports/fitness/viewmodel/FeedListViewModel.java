package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter for a paged feed backed by the wallet log endpoint with type "TB".
 */
public class FeedListViewModel extends BasePresenter {

    public static final int REQUEST_REFRESH = 0;

    public static final int REQUEST_RELOAD = 1;

    public static final int REQUEST_LOAD_MORE = 2;

    public static final int PAGE_SIZE = 10;

    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * refresh and pullToRefresh reset this to 0 and loadMore increments it. No request reads it.
     */
    int pageIndex = 0;

    public void refresh() {
        pageIndex = 0;
        requestFeed(REQUEST_REFRESH, "", "", DEFAULT_PAGE_SIZE);
    }

    public void loadMore(String sinceId) {
        pageIndex++;
        requestFeed(REQUEST_LOAD_MORE, sinceId, "", DEFAULT_PAGE_SIZE);
    }

    public void pullToRefresh() {
        pageIndex = 0;
        requestFeed(REQUEST_RELOAD, "", "", DEFAULT_PAGE_SIZE);
    }

    /**
     * maxId is always "" in this class; later pages are fetched by sinceId alone.
     */
    private void requestFeed(final int requestCode, String sinceId, String maxId, int pagesize) {
        subscribe2(createService(ApiService.class).getWalletLog("TB", sinceId, maxId, pagesize), new HttpSubscriber(getContext(), requestCode, this));
    }
}
