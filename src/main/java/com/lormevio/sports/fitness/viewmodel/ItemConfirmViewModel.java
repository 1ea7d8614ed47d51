package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * Presenter that fetches user values for an item under REQUEST_CODE_CONFIRM.
 */
public class ItemConfirmViewModel extends BasePresenter {

    public static final int REQUEST_CODE_CONFIRM = 1;

    public void confirmItem(String itemValue) {
        subscribeList(createService(ApiService.class).getUserValues(itemValue), new HttpSubscriber(getContext(), REQUEST_CODE_CONFIRM, this));
    }
}
