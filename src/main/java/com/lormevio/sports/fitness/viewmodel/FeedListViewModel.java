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

    public static final int REQUEST_SEARCH = 2;

    public static final int PAGE_SIZE = 10;

    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * refresh and pullToRefresh reset this to 0 and search increments it. No request reads it.
     */
    int pageIndex = 0;

    public void refresh() {
        pageIndex = 0;
        requestFeed(REQUEST_REFRESH, "", "", DEFAULT_PAGE_SIZE);
    }

    public void search(String term) {
        pageIndex++;
        requestFeed(REQUEST_SEARCH, term, "", DEFAULT_PAGE_SIZE);
    }

    public void pullToRefresh() {
        pageIndex = 0;
        requestFeed(REQUEST_RELOAD, "", "", DEFAULT_PAGE_SIZE);
    }

    /**
     * lastLogId is always "" in this class, so every request starts from the first page.
     */
    private void requestFeed(final int requestCode, String vaString, String lastLogId, int pagesize) {
        subscribe2(createService(ApiService.class).getWalletLog("TB", vaString, lastLogId, pagesize), new HttpSubscriber(getContext(), requestCode, this));
    }
}
