/*
 * Binds an SNS cash account with the given request and loads the wallet, reporting each under its
 * own request code to this presenter. Binding goes through subscribeRaw with an HttpCompletable,
 * and the wallet through subscribeList with an HttpSubscriber.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.SNSBindRequest;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class SnsBindViewModel extends BasePresenter {

    public static final int REQUEST_BIND=1;
    public static final int REQUEST_WALLET=2;

    public void bindSnsAccount(SNSBindRequest request) {
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(apiService.bindSnsCash(request), new HttpCompletable(getContext(), REQUEST_BIND, this));
    }

    /**
     * Wallet data is fetched with the true flag and reported as REQUEST_WALLET.
     */
    public void loadWallet(){
        ApiService apiService = createService(ApiService.class);
        subscribeList(apiService.getWallet(true), new HttpSubscriber(getContext(), REQUEST_WALLET, this));
    }
}
