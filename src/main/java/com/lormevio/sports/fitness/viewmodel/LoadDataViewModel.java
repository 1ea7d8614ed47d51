/*
 * Requests today's lesson through getTodayLesson, with no arguments, via subscribeList. An
 * HttpSubscriber delivers the result to this presenter under code 1.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class LoadDataViewModel extends BasePresenter {

    public static final int REQUEST_CODE_LOAD = 1;

    public void loadTodayLesson() {
        subscribeList(createService(ApiService.class).getTodayLesson(), new HttpSubscriber(getContext(), REQUEST_CODE_LOAD, this));
    }
}
