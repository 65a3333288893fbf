package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK (not served here): the payment app. No payment is made here, so
 * payV2 answers as when the user leaves the payment: resultStatus "6001". A test may set the
 * answer of the next payV2 call with setNextResult.
 */
public class PayTask {

    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests: the answer of the next payV2 call only. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * @param orderInfo   the signed order string from the server
     * @param showLoading whether the payment app shows its loading screen (none here)
     * @return resultStatus, result and memo
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = nextResult;
                nextResult = null;
                return result;
            }
        }
        // The real PayTask opens a payment for orderInfo; this stub ignores it.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
