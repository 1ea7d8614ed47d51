/*
 * Sends a withdrawal request with the payee openId and amount; the result returns under
 * TYPE_WITHDRAW.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.HashMap;

public class DrawMoneyViewModel extends BasePresenter {
    public static final int TYPE_WITHDRAW = 1;

    public void withdrawMoney(String openId, int rmb) {
        HashMap<String, String> map = new HashMap<>();
        map.put("openId", openId);
        // Amounts go as decimal strings, e.g. 50 becomes "50".
        map.put("rmb", rmb + "");
        subscribeList(createService(ApiService.class).withdrawCash(map), new HttpSubscriber(getContext(), TYPE_WITHDRAW, this));
    }


}
