/*
 * Buys a reading plan by POSTing the plan id, the platform and any purchase-statistics string,
 * then tells a Handler the outcome. The response body is never read. Success sends message 101 and
 * failure sends 102, each carrying the shared result object as it stands.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class BuyReadPlanRequest extends BaseStringRequest {

    public static final String ACTION = "buyReadPlan";

    private Handler handler;

    private String planId;

    public BuyReadPlanRequest(String mPlanId, Handler mHandler) {
        planId = mPlanId;
        handler = mHandler;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        StringBuffer postStr = new StringBuffer();
        postStr.append("&planId=" + planId);
        postStr.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
        // The statistics string is appended verbatim, with no key or "&" added here. A null or
        // empty string adds nothing to the body.
        if(!TextUtils.isEmpty(BuyBookStatisticsUtil.getInstance().getStatisticsParam())){
            postStr.append(BuyBookStatisticsUtil.getInstance().getStatisticsParam());
        }
        return postStr.toString();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Left empty because the parameters are sent in the POST body from getPost.
     */
    @Override
    public void appendParams(StringBuilder sb) {

    }

    /**
     * The reply content is ignored; only which callback fires decides the message code.
     */
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
        dealRequestSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result) {
        dealRequestDataFail();
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestSuccess() {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}
