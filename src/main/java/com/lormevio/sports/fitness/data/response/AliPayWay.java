/*
 * Holds an order id and an order info string from a payment response; neither has a setter, so
 * both are fixed after parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AliPayWay {
    @Expose
    private String orderId;
    @Expose
    private String orderInfo;

    public AliPayWay() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
