/*
 * Stand-in for Alipay's app-pay SDK entry, which hands the payment to the Alipay app and its
 * servers; neither can be had here. It pays nothing: every payment answers resultStatus 6001,
 * cancelled by the user. Only the tests change that answer, to follow the paid path.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The resultStatus each payment answers: 6001, cancelled. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers like the real call: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        answer.put("memo", "9000".equals(resultStatus) ? "" : "nothing was paid");
        return answer;
    }
}
