/*
 * Builds a monthly-authority purchase request from the handler, the credentials, the pay type and
 * an optional coupon key, and sends it through the held activity. The four-argument overload
 * passes a null coupon key.
 */
package com.dangdang.reader.store;

import android.os.Handler;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.BuyMonthlyAuthorityRequest;

/**
 * 发送购买包月权限的请求
 */
public final class MonthlyAuthorityBuyer {
    private BaseReaderActivity activity;

    public MonthlyAuthorityBuyer(BaseReaderActivity activity) {
        this.activity = activity;
    }

    public void buyMonth(Handler handler, String userId, String password, int payType) {
        buyMonth(handler, userId, password, payType, null);
    }

    public void buyMonth(Handler handler, String userId, String password, int payType, String couponKey) {
        BuyMonthlyAuthorityRequest request = new BuyMonthlyAuthorityRequest(handler, userId, password, payType, couponKey);
        activity.sendRequest(request);
    }
}
