/*
 * The single method, fetchAccessToken, gets the common http ApiService from createService, not the
 * app's own ApiService. It hands that service's token call to subscribeList with an HttpSubscriber
 * that reports back to this presenter.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter that requests a web access token, reported under REQUEST_CODE_ACCESS_TOKEN.
 */
public class CacheViewModel extends BasePresenter {
    public static final int REQUEST_CODE_ACCESS_TOKEN = 1;

    public void fetchAccessToken() {

        subscribeList(createService(ApiService.class).getWebAccessToken(), new HttpSubscriber(getContext(), REQUEST_CODE_ACCESS_TOKEN, this));
    }
}
