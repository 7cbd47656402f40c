/*
 * Switches automatic monthly renewal for one channel through a POST request and reports the
 * outcome to a Handler. On a success callback it also checks the inherited isSuccess flag. Only
 * when that flag holds does it build a MonthIsAuto from the values it sent, not from the response,
 * and post it with what 101. Otherwise, and on failure, it posts the shared result with what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.MonthIsAuto;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ChangeAutoBuyMonthlyStateRequest extends BaseStringRequest {

    public static final String ACTION = "changeAutoBuyMonthlyState";

    private Handler mHandler;
    private String mChannelId;
    /**
     * Sent as is in the body and echoed back in MonthIsAuto; the code places no range on it.
     */
    private int mIsAutomaticallyRenew;

    public ChangeAutoBuyMonthlyStateRequest(Handler handler, String channelId, int isAutomaticallyRenew) {
        mHandler = handler;
        mChannelId = channelId;
        mIsAutomaticallyRenew = isAutomaticallyRenew;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        StringBuffer post = new StringBuffer();
        // E.g. channel "c9" with renew 1 gives "&cId=c9&isAutomaticallyRenew=1".
        post.append("&cId=" + mChannelId);
        post.append("&isAutomaticallyRenew=" + mIsAutomaticallyRenew);
        return post.toString();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder params) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // A transport success can still be reported as a failure when isSuccess() is false.
        if(isSuccess()){
            MonthIsAuto monthIsAuto=new MonthIsAuto();
            monthIsAuto.setChannelId(mChannelId);
            monthIsAuto.setIsAuto(mIsAutomaticallyRenew);
            this.result.setResult(monthIsAuto);
            // obtainMessage(101, obj) sets both what and obj in one call.
            Message msg=mHandler.obtainMessage(101,this.result);
            mHandler.sendMessage(msg);
        }else{
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult requstResult, JSONObject data) {
        dealRequestDataFail();
    }

    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }
}
