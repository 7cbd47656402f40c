/*
 * Requests activities for a refer type with a GET call, adding referType through appendParams. It
 * hands only the first element of the response's "activitys" array to a Handler, as a
 * PersonalGetActivity. Success always sends 101, with a null result when there is no activity.
 * Failure sends 102 with the error code set on the result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.PersonalGetActivity;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetActivityToBellRequest extends BaseStringRequest {
	private Handler handler;
	private String referType;

	public GetActivityToBellRequest(Handler handler, String referType) {
		this.handler = handler;
		this.referType = referType;
	}

	/**
	 * Returns null for an absent or empty array or a mapping error. A null json is also covered,
	 * because the resulting NullPointerException falls into the catch.
	 */
	private PersonalGetActivity getList(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("activitys");
			if (array != null && array.size() > 0) {
				return JSON.parseObject(array.get(0).toString(),
						PersonalGetActivity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getAction() {
		return "getActivitys";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&referTeype=").append(referType);
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.GET;
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(getList(json));
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// Setting the error code before sending lets the receiver of 102 tell why the request
			// failed.
			result.setExpCode(getExpCode());
			msg.obj = result;
			handler.sendMessage(msg);
		}
		
	}
}
