/*
 * Parameters for a WeChat pay request together with the order id, parsed from JSON and read only
 * through getters.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class WXPayWay {
    @Expose
    private String orderId;
    @Expose
    private String appid;
    @Expose
    private String partnerid;
    @Expose
    private String prepayid;
    @Expose
    private String noncestr;
    /**
     * Kept as a string, as are all the other fields, so every value passes on exactly as received.
     */
    @Expose
    private String timestamp;
    /**
     * Named packageStr because package is a reserved word in Java and cannot name a field.
     */
    @Expose
    private String packageStr;
    @Expose
    private String sign;

    public WXPayWay() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getSign() {
        return sign;
    }
}
