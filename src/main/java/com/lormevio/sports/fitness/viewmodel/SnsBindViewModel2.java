/*
 * Binds and unbinds third-party accounts, each as a single request whose outcome goes to an
 * HttpCompletable tagged TYPE_BIND or TYPE_UNBIND. Binding sends the whole SNSBindRequest, while
 * unbinding sends only the numeric snsType.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.data.request.SNSBindRequest;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;

/**
 * 第三方账号绑定 ViewModel
 */
public class SnsBindViewModel2 extends BasePresenter {

    public static final int TYPE_BIND = 0;
    public static final int TYPE_UNBIND = 1;

    /** 绑定第三方账号 */
    public void bindSnsAccount(SNSBindRequest request) {
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .bindSns(request),
                new HttpCompletable(getContext(), TYPE_BIND, this)
        );
    }

    /** 解绑第三方账号 */
    public void unbindSnsAccount(int snsType) {
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .unbindSns(snsType),
                new HttpCompletable(getContext(), TYPE_UNBIND, this)
        );
    }
}
