/*
 * Requests the timer segments for one id from the app's ApiService and hands the result to an
 * HttpSubscriber tagged REQUEST_DETAIL, with this presenter as its target.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class ItemDetailViewModel extends BasePresenter {
    public static final int REQUEST_DETAIL = 0;

    public void loadDetail(String id) {
        subscribeList(createService(ApiService.class).getTimerSegments(id), new HttpSubscriber(getContext(), REQUEST_DETAIL, this));
    }
}
