// Plain stand-in for Alipay's PayTask (the payment service is not rebuilt here): payV2 answers unpaid
// ("6001") and calls no server; only a test's own setResultStatus gives another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    //测试设置的支付结果，null 为未支付
    private static String resultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * 仅供测试：之后的 payV2 返回该状态
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (resultStatus == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        } else {
            result.put("resultStatus", resultStatus);
            result.put("result", orderInfo);
            result.put("memo", "");
        }
        return result;
    }
}
