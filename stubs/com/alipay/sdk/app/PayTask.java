// Plain stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing; not on Maven Central).
// No Alipay here: every payment ends unpaid, answered as the user having cancelled, in Alipay's result
// map form: resultStatus "6001", result "", memo "用户中途取消".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Called off the main thread by the app; returns at once, unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
