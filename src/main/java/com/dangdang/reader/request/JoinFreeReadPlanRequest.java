/*
 * Posts joinFreeReadPlan with a planId in the body and tells the handler only whether it worked.
 * Neither callback reads the reply: success posts 101 and failure posts 102, each with the shared
 * result object. No error code is attached here.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * <pre>
 * 功能描述：加入免费阅读计划
 * 入参说明：
 * 		planId		String		是	任务id
 * </pre>
 */
public class JoinFreeReadPlanRequest extends BaseStringRequest {

	public static final String ACTION = "joinFreeReadPlan";
	private String planId;
	private Handler handler;
	
	public JoinFreeReadPlanRequest(String planId,Handler handler) {
		this.planId = planId;
		this.handler = handler;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	};
	
	@Override
	public String getPost() {
		// The body is built here, and appendParams stays empty. planId is not encoded, so a null
		// planId sends the text "null".
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("&planId=" + planId);
		return sBuffer.toString();
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}
		
	@Override
	public void appendParams(StringBuilder params) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result,JSONObject jsonObject) {
		dealRequestSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result,JSONObject jsonObject) {
		dealRequestDataFail();
	}


	private void dealRequestDataFail() {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	private void dealRequestSuccess() {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
