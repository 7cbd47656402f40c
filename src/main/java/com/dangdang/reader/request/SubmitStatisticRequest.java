/*
 * Sends one operation-log string as the operationLog post field and reports to a Handler with what
 * 101 on success or 102 on failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SubmitStatisticRequest extends BaseStringRequest{
	
	private String data;
	private Handler handler;
	
	public SubmitStatisticRequest(Handler handler, String data) {
		this.handler = handler;
		// The data is encoded once, here in the constructor, so getPost appends it as is and
		// repeated getPost calls do not encode it again.
		this.data = encode(data);
	}
	
	@Override
	public String getAction() {
		return "submitOperationLog";
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}
	
	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		sb.append("&operationLog=").append(this.data);
		return sb.toString();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject errorInfo) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject packet) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			// Neither callback sets a result value, so the receiver can tell the outcomes apart
			// only by what.
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

}
