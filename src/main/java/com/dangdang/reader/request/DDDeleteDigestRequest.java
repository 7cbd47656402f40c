/*
 * Posts deleteDigest for one digest id and passes the experience and integral values from the
 * reply to a Handler in a Bundle. getPost builds the body through getParams, so appendParams stays
 * empty. A null reply or a parse error goes through the same 102 path as a network failure, which
 * copies the inherited expCode into result.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class DDDeleteDigestRequest extends BaseStringRequest {
	public static final String ACTION_DD_DELETE_DIGEST = "deleteDigest";

	private long digestId;
	private Handler handler;

	public DDDeleteDigestRequest(long digestId, Handler handler) {
		this.digestId = digestId;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_DD_DELETE_DIGEST;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams() {
		String params = "";
		// The id is a long, so it needs no encoding; for example, id 7 gives &digestId=7.
		params += "&digestId=" + digestId;

		return params;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Bundle bundle = parse(jsonObject);
		if (bundle == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(bundle);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataFail();
	}

	private Bundle parse(JSONObject json) {
		Bundle bundle = null;
		try {
			if (json != null) {
				// getIntValue yields 0 for a missing key, so a reply without these fields still
				// produces a Bundle holding zeros rather than a failure.
				int experience = json.getIntValue("experience");
				int integral = json.getIntValue("integral");
				bundle = new Bundle();
				bundle.putInt("experience", experience);
				bundle.putInt("integral", integral);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle = null;
		}
		return bundle;
	}

	private void dealRequestDataSuccess(Bundle bundle) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(bundle);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
