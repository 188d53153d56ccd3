// Stand-in for the Alipay SDK's PayTask: the SDK is served, but it is a billing service, so it
// has a stand-in. No payment can be made, so payV2 answers every order unpaid, with the keys of a
// real result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "unpaid: no payment service on this device");
        return result;
    }
}
