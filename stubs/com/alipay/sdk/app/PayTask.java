/* Stand-in for Alipay's payment SDK, a billing service not had here: every payment answers
 * unpaid (resultStatus 6001) unless a test's own call has set another status. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo is ignored; real payV2 opens Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("memo", "9000".equals(resultStatus) ? "" : "not paid");
        answer.put("result", "");
        return answer;
    }
}
