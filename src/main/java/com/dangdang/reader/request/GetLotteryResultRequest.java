/*
 * Requests a lottery result by POST to a URL built on its own server base. The mapped
 * LotteryResultHolder is posted to the handler with what 101. On failure the exception code is
 * posted with what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.find.domain.LotteryResultHolder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetLotteryResultRequest extends BaseStringRequest {
	Handler handler;
	public GetLotteryResultRequest(Handler handler){
		super(20000);
		this.handler = handler;
	}
	/**
	 * Builds the URL as SERVER_MEDIA_API2_URL followed by "action=getLotteryResultWithBell".
	 * appendParams adds nothing, so that is the whole URL. It is stored through setUrl before
	 * being returned.
	 */
	@Override
	public String getUrl() {
		StringBuilder builder=new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
        builder.append("action=");
        builder.append(getAction());
        this.appendParams(builder);
        this.setUrl(builder.toString());
        return builder.toString();
	}
	@Override
	public String getAction() {
		return "getLotteryResultWithBell";
	}

	@Override
	public void appendParams(StringBuilder url) {

	}
	
	@Override
	public String getPost() {
		return super.getPost();
	}
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}
	
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject body) {
		Message msg = handler.obtainMessage(101);
		// Mapping runs without a try block, so an exception here leaves the method before any
		// message is sent.
		LotteryResultHolder lotteryResultHolder = JSON.parseObject(body.toJSONString(), LotteryResultHolder.class);
		this.result.setResult(lotteryResultHolder);
		msg.obj = this.result;
		handler.sendMessage(msg);
	}
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject body) {
		Message msg = handler.obtainMessage(102);
		this.result.setExpCode(expCode);
		msg.obj = this.result;
		handler.sendMessage(msg);
	}
	 
}
