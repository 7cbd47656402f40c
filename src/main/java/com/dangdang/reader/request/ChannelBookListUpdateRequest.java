/*
 * Updates a channel book list's type, name, description and icon through a POST request and
 * reports the outcome to a Handler. Null or empty text fields are replaced by "" in the
 * constructor, so the body never carries "null" for them. Success and failure both post the shared
 * result, with what 101 or 102, and the response data is not read.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 更新频道书单信息
 */
public class ChannelBookListUpdateRequest extends BaseStringRequest {

	public static final String ACTION_CHANNEL_BOOK_LIST_UPDATE = "channelBookListUpdate";
	private Handler handler;

	private String cbid;
	private String name;
	private String description;
	private String icon;
	private int type;

	public ChannelBookListUpdateRequest(int type, String cbid, String name, String description, String icon,
                                        Handler handler) {

		this.type = type;
		this.cbid = cbid;
		// TextUtils.isEmpty covers both null and "", so a null name is sent as "&name=".
		this.name = TextUtils.isEmpty(name) ? "" : name;
		this.description = TextUtils.isEmpty(description) ? "" : description;
		this.icon = TextUtils.isEmpty(icon) ? "" : icon;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_CHANNEL_BOOK_LIST_UPDATE;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams() {
		StringBuilder sb = new StringBuilder();
		// If building fails midway, the exception is printed and the pairs appended so far are
		// still returned.
		try {
			sb.append("&type=" + type);
			sb.append("&cbid=" + cbid);
			// Name and description go through encode, while cbid and icon are appended raw.
			sb.append("&name=" + encode(name));
			sb.append("&description=" + encode(description));
			sb.append("&icon=" + icon);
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
	public void appendParams(StringBuilder paramsBuild) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult requstResult, JSONObject data) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult requstResult, JSONObject data) {
		dealRequestDataFail();
	}

	private void dealRequestDataSuccess() {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}

	}

	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// The failure path also copies the inherited expCode into the result.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}

	}
}
