/*
 * Loads the home screen data and performs a check-in, each as one request tagged with its TYPE_
 * code. Loading goes through subscribe2 with HttpSubscriber, and check-in goes through
 * subscribeRaw with HttpCompletable.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 首页 ViewModel
 */
public class HomeViewModel3 extends BasePresenter {

    public static final int TYPE_HOME_DATA = 0;

    /** 加载首页数据 */
    public void loadHomeData() {
        subscribe2(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .getVipInfoV2(2),
                new HttpSubscriber(getContext(), TYPE_HOME_DATA, this)
        );
    }

    /** 用户签到 */
    public void checkIn() {
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .checkIn(),
                new HttpCompletable(getContext(), TYPE_CHECK_IN, this)
        );
    }
    public static final int TYPE_CHECK_IN = 1;
}
