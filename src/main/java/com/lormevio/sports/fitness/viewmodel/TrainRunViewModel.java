/*
 * Loads the user's run summary in one request and reports it under a code that tells a first load
 * from a pull-to-refresh.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter of the run home page: loads the user's run summary.
 */
public class TrainRunViewModel extends BasePresenter {

    public static final int REQUEST_LOAD = 0;
    public static final int REQUEST_REFRESH = 1;

    /**
     * The first load reports under REQUEST_LOAD, a pull-to-refresh under REQUEST_REFRESH.
     */
    public void loadRunData(boolean refresh) {
        // Both cases send the same request and differ only in the code the subscriber carries.
        subscribeList(createService(ApiService.class).getRunModel(),
                new HttpSubscriber(getContext(), refresh ? REQUEST_REFRESH : REQUEST_LOAD, this));
    }
}
