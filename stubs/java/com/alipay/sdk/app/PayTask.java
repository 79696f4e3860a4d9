package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask: payV2 answers "not paid" (resultStatus "6001"); only a test's own
 * setResultStatus call changes the answer (e.g. "9000", paid).
 */
public class PayTask {
    public static final String NOT_PAID = "6001";
    private static volatile String resultStatus = NOT_PAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Ignores both arguments, whereas Alipay's payV2 submits the order and may show a loading
     * view.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", NOT_PAID.equals(status) ? "未支付" : "");
        return result;
    }
}
