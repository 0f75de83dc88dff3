// Stand-in for the Alipay SDK (not served here). No payment can be made here: every order is
// answered as not paid (resultStatus 6001), with a note whether the Alipay app is installed.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the Alipay SDK, no payment runs here: showLoading is ignored and every order gets
     * resultStatus 6001.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String memo = "unpaid";
        try {
            activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (Exception e) {
            memo = "unpaid: Alipay is not installed";
        }
        Log.i("Alipay", "order " + orderInfo + ": " + memo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
