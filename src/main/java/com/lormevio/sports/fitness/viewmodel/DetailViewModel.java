/*
 * Loads one run's detail by id and reports it under REQUEST_DETAIL through an HttpSubscriber that
 * has this presenter as listener.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class DetailViewModel extends BasePresenter {

    public static final int REQUEST_DETAIL=0;

    public void loadDetail(String runId){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.getRunDetail(runId), new HttpSubscriber(getContext(), REQUEST_DETAIL, this));
    }
}
