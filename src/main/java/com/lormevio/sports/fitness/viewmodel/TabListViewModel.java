/*
 * Loads visit details; first load and refresh share one request and differ only in the code
 * reported, 0 or 1.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class TabListViewModel extends BasePresenter {

    public static final int REQUEST_FIRST=0;
    public static final int REQUEST_REFRESH=1;
    public static final int REQUEST_MORE=2;

    /**
     * Whatever code the caller passes goes to the subscriber unchanged.
     */
    public void loadVisitDetail(int requestCode){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.getVisitDetail(), new HttpSubscriber(getContext(), requestCode ,this));
    }

    public void loadVisitors(){
        loadVisitDetail(REQUEST_FIRST);
    }

    public void refreshVisitors(){
        loadVisitDetail(REQUEST_REFRESH);
    }
}
