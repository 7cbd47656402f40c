// Stand-in for the Alipay payment SDK's PayTask (payment SDK, not served by Maven Central). No
// payment is made: pay() answers unpaid (resultStatus 6001, cancelled). Only a test's own call to
// setPaidForTest(true) makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: whether pay() answers paid.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Unlike the SDK, orderInfo is sent nowhere; a paid answer only echoes it back.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest)
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={6001};memo={unpaid};result={}";
    }
}
