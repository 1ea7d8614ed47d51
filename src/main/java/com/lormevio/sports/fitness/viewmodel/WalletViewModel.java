/*
 * Loads the wallet and the product page as two parallel requests and zips them into one
 * MyAccountModel. The model is delivered under REQUEST_WALLET for a first load or REQUEST_REFRESH
 * for a refresh. Both public methods share fetchAccount and differ only in that code.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.common.MyAccountModel;
import com.lormevio.sports.fitness.data.response.AppTBPageModel;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

/**
 * Presenter of the wallet page: loads the wallet together with the T-coin products as one
 * MyAccountModel.
 */
public class WalletViewModel extends BasePresenter {

    public static final int REQUEST_WALLET = 0;
    public static final int REQUEST_REFRESH = 1;

    public void loadWallet() {
        fetchAccount(REQUEST_WALLET);
    }

    public void refreshWallet() {
        fetchAccount(REQUEST_REFRESH);
    }

    /**
     * zip waits for both requests; if either fails, the whole load fails under requestCode.
     */
    private void fetchAccount(int requestCode) {
        ApiService apiService = createService(ApiService.class);
        // zip emits once, after each source has emitted its first item, pairing the first wallet
        // with the first product page.
        Flowable<MyAccountModel> accountGet = Flowable.zip(apiService.getWallet(false), apiService.getTbProductPage(),
                new BiFunction<MyWallet, AppTBPageModel, MyAccountModel>() {
                    @Override
                    public MyAccountModel apply(MyWallet wallet, AppTBPageModel tbModel) throws Exception {
                        // The model takes both parts as they arrive, with no checks on either.
                        return new MyAccountModel(wallet, tbModel);
                    }
                });
        subscribeList(accountGet, new HttpSubscriber(getContext(), requestCode, this));
    }
}
