/*
 * Holds the outcome of a WeChat Pay request in public fields that also have getters and setters.
 * errStr, transaction and openId start as null, and toString then prints each as the quoted text
 * 'null' rather than omitting it.
 */
package com.lormevio.sports.fitness.data.eventData;

public class WechatPayResult {
    public static final int ERR_OK = 0;
    public int errCode;//错误码0(ERR_OK)可以认为是支付成功，其他的都认为是失败。
    public String errStr;
    public String transaction;//微信支付分配的交易订单ID
    public String openId; //商户唯一标示

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toString() {
        return "WechatPayResult{" +
                "errCode=" + errCode +
                ", errStr='" + errStr + '\'' +
                ", transaction='" + transaction + '\'' +
                ", openId='" + openId + '\'' +
                '}';
    }
}
