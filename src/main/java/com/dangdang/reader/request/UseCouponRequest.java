/*
 * Applies a coupon code to a cart through the useCoupon action and returns the SettleAccounts from
 * the reply to a Handler. getPost adds the platform, gzip and version pairs to the two ids.
 * onRequestSuccess maps the reply's "result" object, and a missing or unmappable one is reported
 * the same way as a failed request. Messages use 101 with the accounts inside the inherited
 * result, or 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class UseCouponRequest extends BaseStringRequest {
    public static final String ACTION_USE_COUPON = "useCoupon";

    private Handler handler;
    private String cartId;
    private String couponCode;

    public UseCouponRequest(String cartId, String couponCode, Handler mHandler) {
        // Passes 30 * 1000, that is 30000, to the BaseStringRequest constructor.
        super(30 * 1000);
        this.cartId = cartId;
        this.couponCode = couponCode;
        handler = mHandler;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams(){
        StringBuilder sb = new StringBuilder();
        // For example, code C1 and cart 9 give "&couponCode=C1&cartId=9&fromPlatform=" plus the
        // platform value, then "&gzip=yes&version=2".
        sb.append("&couponCode=" + couponCode);
        sb.append("&cartId=" + cartId);
        sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
        sb.append("&gzip=yes");
        sb.append("&version=" + 2);
        return sb.toString();
    }


    @Override
    public String getAction() {
        return ACTION_USE_COUPON;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder builder) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        SettleAccounts account = parse(data);
        // Null means there was no "result" object or a mapping error, and the caller then gets 102
        // with whatever expCode holds.
        if (account == null) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(account);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
       dealRequestDataFail();
    }

    private SettleAccounts parse(JSONObject jsonObject) {
        SettleAccounts obj = null;
        try {
            if (jsonObject != null) {
                // This local result hides the inherited result field, which parse leaves
                // untouched.
                JSONObject result = jsonObject.getJSONObject("result");
                if (result != null) {
                    // Maps the nested object by round-tripping through its JSON text. An exception
                    // is printed and leaves obj null.
                    obj = JSON.parseObject(result.toString(),SettleAccounts.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void dealRequestDataSuccess(SettleAccounts account) {
        if (null != handler) {
            Message msg = handler.obtainMessage(101);
            // The accounts travel inside the shared result object, which becomes msg.obj.
            result.setResult(account);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (null != handler) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
