/*
 * Fetches run ads and reports them under REQUEST_HOME, 1, through an HttpSubscriber with this
 * presenter as listener.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class HomeViewModel extends BasePresenter {

    public static int REQUEST_HOME=1;

    public void loadRunAds(){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.getRunAds(), new HttpSubscriber(getContext(), REQUEST_HOME , this));
    }
}
