/*
 * Sends a report against one user with the caller's ReportUserModel as body, and reports
 * completion under REQUEST_REPORT through an HttpCompletable.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.ReportUserModel;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;

public class ReportViewModel extends BasePresenter {

    public static final int REQUEST_REPORT=0;

    /**
     * userId and model go to the service unchanged; neither is checked here.
     */
    public void reportUser(String userId, ReportUserModel model){
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(apiService.reportUser(userId, model), new HttpCompletable(getContext(), REQUEST_REPORT, this));
    }

}
