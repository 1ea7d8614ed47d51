/*
 * loadUserValues passes the userId unchanged to getUserValues and hands the call to subscribeList.
 * An HttpSubscriber bound to this presenter reports the response. No state is kept between calls.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter that fetches a user's values under REQUEST_CODE_USER_VALUES.
 */
public class ItemConfirmViewModel extends BasePresenter {

    public static final int REQUEST_CODE_USER_VALUES = 1;

    public void loadUserValues(String userId) {
        subscribeList(createService(ApiService.class).getUserValues(userId), new HttpSubscriber(getContext(), REQUEST_CODE_USER_VALUES, this));
    }
}
