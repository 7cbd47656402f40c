/*
 * Posts a reward under the reward action. It sends an amount held as a long, a digest id, a
 * channel type and a channel id, over HTTPS in the online environment and HTTP otherwise. The
 * response body is not inspected: the Handler receives 101 on success and 102 on failure, both
 * carrying the inherited result with no extra data.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class RewardRequest extends BaseStringRequest {
    public static final String ACTION_REWARD = "reward";

	/**
	 * The amount is sent as the cons parameter. Being a long, it is written as its decimal digits,
	 * so 50 becomes "&cons=50".
	 */
	private long cons;

	private String digestId;

	private String channelType;
	
	private String channelId;

    private Handler mHandler;

	public RewardRequest(long cons, String digestId, String channelType, String channelId, Handler handler) {
		this.cons = cons;
		this.digestId = digestId;
		this.channelType = channelType;
		this.channelId = channelId;
        mHandler = handler;
	}

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
    }

    @Override
    public String getPost() {
        // Example: cons 50, digestId "d1", channelType "2" and channelId "c9" give
        // "&cons=50&digestId=d1&channelType=2&cId=c9". Null strings are written as null.
        StringBuffer url = new StringBuffer();
        url.append("&cons=" + cons);
        url.append("&digestId=" + digestId);
        url.append("&channelType=" + channelType);
        // The channel id is posted under the shorter key cId.
        url.append("&cId=" + channelId);

        return url.toString();
    }

    @Override
    public String getAction() {
        return ACTION_REWARD;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject data) {
        dealRequestSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    /**
     * 失败请求
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {

            Message msg = mHandler.obtainMessage(102);

            msg.obj = result;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * 成功请求
     */
    private void dealRequestSuccess() {
        if (mHandler != null) {

            Message msg = mHandler.obtainMessage(101);

            msg.obj = result;

            mHandler.sendMessage(msg);

        }
    }
}
