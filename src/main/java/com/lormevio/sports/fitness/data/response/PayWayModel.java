/*
 * Groups the two payment-way objects, AliPayWay and WXPayWay, from one JSON response; either
 * getter returns null when its key is absent.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PayWayModel {
    @Expose
    private AliPayWay alipayWayModel;
    @Expose
    private WXPayWay wxpayWayModel;

    public PayWayModel() {
    }

    public AliPayWay getAlipayWayModel() {
        return alipayWayModel;
    }

    public WXPayWay getWxpayWayModel() {
        return wxpayWayModel;
    }
}
