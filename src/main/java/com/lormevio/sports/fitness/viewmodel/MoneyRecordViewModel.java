/*
 * Pages through wallet log entries by cursor. The first load and pull-to-refresh send an empty
 * sinceId, while loadMore passes the caller's sinceId. Every request asks for 10 entries, with
 * "RMB" as the first argument and an empty maxId. The request code (0 first, 1 refresh, 2 next
 * page) distinguishes which case a result answers.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class MoneyRecordViewModel extends BasePresenter {

    public static final int PAGE_SIZE = 10;
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final int REQUEST_FIRST_PAGE=0;
    public static final int REQUEST_REFRESH=1;
    public static final int REQUEST_NEXT_PAGE=2;

    int pageIndex = 0;

    public void loadFirstPage(){
        pageIndex = 0;
        fetchData(REQUEST_FIRST_PAGE, "", "", DEFAULT_PAGE_SIZE);
    }

    public void loadMore(String sinceId){
        pageIndex++;
        fetchData(REQUEST_NEXT_PAGE, sinceId, "", PAGE_SIZE);
    }

    public void pullToRefresh(){
        pageIndex = 0;
        fetchData(REQUEST_REFRESH, "", "", PAGE_SIZE);
    }

    private void fetchData(int requestCode, String sinceId, String maxId, int pageSize){
        ApiService apiService = createService(ApiService.class);
        subscribe2(apiService.getWalletLog("RMB", sinceId, maxId, pageSize), new HttpSubscriber(getContext(), requestCode,this));
    }

}
