/*
 * Loads the simple user info with the flags true and false through subscribeList. An
 * HttpSubscriber delivers it to this presenter under REQUEST_LOAD.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SettingsViewModel2 extends BasePresenter {
    public static final int REQUEST_LOAD=1;

    public void loadSettings() {
        subscribeList(createService(ApiService.class).getSimpleUserInfo(true, false),
                new HttpSubscriber(getContext(), REQUEST_LOAD, this));
    }
}
