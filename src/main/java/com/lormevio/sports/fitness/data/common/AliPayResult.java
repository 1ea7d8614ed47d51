/*
 * Keeps only the resultStatus entry of the payment result map and ignores all other entries. A
 * null map leaves the status null.
 */
package com.lormevio.sports.fitness.data.common;

import java.util.Map;

/**
 * Result map returned by the Alipay SDK's payV2; "9000" in resultStatus means the payment
 * succeeded.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        this.resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
