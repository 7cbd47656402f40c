/*
 * Posts a channel id and a tag string under the relateTag action, together with a fixed
 * targetSource value, and tells the caller through a Handler whether the server accepted them. The
 * response payload is ignored. Message 101 signals success, and message 102 signals failure with
 * the inherited expCode attached to result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class RelateTagRequest extends BaseStringRequest {
	public static final String ACTION_RELATE_TAG = "relateTag";
	private Handler handler;

	private String channelId;
	private String tagStr;

	public RelateTagRequest(String channelId, String tagStr, Handler handler) {
		// Null or empty inputs are turned into "" so neither sourceId nor tagNames is posted as
		// the text null.
		this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
		this.tagStr = TextUtils.isEmpty(tagStr) ? "" : tagStr;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_RELATE_TAG;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams() {
		StringBuilder sb = new StringBuilder();
		// Only tagNames goes through encode. If that call throws, the catch returns the part
		// already built, "&sourceId=...&targetSource=4000", without tagNames.
		try {
			sb.append("&sourceId=" + channelId);
			sb.append("&targetSource=4000");
			sb.append("&tagNames=" + encode(tagStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataFail();
	}

	/**
	 * 处理请求数据成功
	 */
	private void dealRequestDataSuccess() {
		if(handler != null) {
			// The message carries the inherited result field; the callback's own result parameter
			// is not passed on.
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理请求数据失败
	 */
	private void dealRequestDataFail() {
		if(handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
