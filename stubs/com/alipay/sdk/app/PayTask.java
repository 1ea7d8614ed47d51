// Stand-in for the Alipay SDK (not served by any registry): every payment answers unpaid (resultStatus 6001, cancelled) unless a test sets the result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result map (resultStatus, result, memo) that payV2 gives; null restores unpaid. */
    public static synchronized void setResult(Map<String, String> result) {
        testResult = result == null ? null : new HashMap<>(result);
    }

    /**
     * orderInfo and showLoading are ignored and no screen opens, while the SDK shows its pay
     * screen and blocks until it closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (testResult != null) {
                return new HashMap<>(testResult);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
