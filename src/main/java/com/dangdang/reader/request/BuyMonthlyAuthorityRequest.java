/*
 * Buys a monthly subscription directly. It POSTs the cId, the monthly strategy id, the auto-renew
 * flag and an optional referer, then posts the outcome to a Handler. A reply counts as success
 * only when parseData yields an EbookVirtualPayment, which is stored in the shared result and sent
 * as message 101. Otherwise, and on a failed request, message 102 carries the result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 类描述：直接购买包月
 */
public class BuyMonthlyAuthorityRequest extends BaseStringRequest {
    public static final String ACTION = "buyMonthlyAuthority";

    private Handler mHandler;

    private String mChannelMonthlyStrategyId;
    private String mCId;
    private int mIsAutomaticallyRenew;
    private String mReferer;

    public BuyMonthlyAuthorityRequest(Handler handler, String cId, String channelMonthlyStrategyId, int isAutomaticallyRenew, String referer) {
        mHandler = handler;
        mChannelMonthlyStrategyId = channelMonthlyStrategyId;
        mCId = cId;
        mIsAutomaticallyRenew = isAutomaticallyRenew;
        mReferer = referer;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Left empty because every parameter travels in the POST body built by getPost.
     */
    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        StringBuffer postStr = new StringBuffer();
        postStr.append("&cId=" + mCId);
        postStr.append("&channelMonthlyStrategyId=" + mChannelMonthlyStrategyId);
        postStr.append("&isAutomaticallyRenew=" + mIsAutomaticallyRenew);
        // The referer key is omitted when it is null or empty. The other three keys are always
        // present, and a null value is written as the text "null" by string concatenation.
        if(!TextUtils.isEmpty(mReferer)){
            postStr.append("&referer=" + mReferer);
        }
        return postStr.toString();
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
        EbookVirtualPayment data = parseData(result);
        if (null == data) {
            dealRequestDataFail();
        } else {
            this.result.setResult(data);
            Message msg = mHandler.obtainMessage(101, this.result);
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Returns null when the response is null, when isSuccess() reports false, or when binding
     * throws; the exception is only printed. A success callback whose status is not a success
     * therefore ends in message 102.
     */
    private EbookVirtualPayment parseData(JSONObject result) {
        EbookVirtualPayment ebookVirtualPayment = null;
        try {
            ebookVirtualPayment = null == result ? null : !isSuccess() ? null : JSON.parseObject(result.toString(), EbookVirtualPayment.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ebookVirtualPayment;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result) {
        dealRequestDataFail();
    }

    private void dealRequestDataFail() {
        // This path checks the handler for null, and it is reached from both a failed request and
        // a success reply that did not parse.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }
}
