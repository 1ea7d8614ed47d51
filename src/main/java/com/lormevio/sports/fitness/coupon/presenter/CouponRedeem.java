/*
 * Sends a redeem code to ApiService.claimCoupon as the "code" entry of a parameter map. The reply
 * goes to an HttpSubscriber tagged REDEEM_TYPE, with this presenter passed in.
 */
package com.lormevio.sports.fitness.coupon.presenter;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.HashMap;

public class CouponRedeem extends BasePresenter {

    /**
     * Request type passed to HttpSubscriber with each redeem call.
     */
    public static final int REDEEM_TYPE = 1;

    /**
     * 兑换优惠券
     *
     * @param code 兑换码
     */
    public void redeem(String code) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", code);
        subscribeList(createService(ApiService.class).claimCoupon(param),
                new HttpSubscriber(getContext(), REDEEM_TYPE, this));
    }
}
