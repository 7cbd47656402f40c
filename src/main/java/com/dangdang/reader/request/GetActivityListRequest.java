/*
 * Loads the current activities for a config type: it POSTs configType and maps each element of the
 * response's "activity" array into HomeActivityInfo. A non-empty list goes into the inherited
 * result and is sent as message 101. An empty or failed parse, like a network failure, sends 102
 * with the error code copied in.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.home.domain.HomeActivityInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 获取当前活动
 */
public class GetActivityListRequest extends BaseStringRequest {

	public static final String ACTION_GET_ACTIVITY_LIST = "getActivityList";
	private int configType;
	private Handler handler;

	public GetActivityListRequest(int configType, Handler handler) {
		this.configType = configType;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_GET_ACTIVITY_LIST;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	/**
	 * Config type 3 gives "&configType=3".
	 */
	private String getParams() {
		String ret = "";
		String configTypeParmas = "&configType=" + this.configType;
		ret += configTypeParmas;
		return ret;
	}

	@Override
	public void appendParams(StringBuilder string) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		ArrayList<HomeActivityInfo> data = parse(json);
		// An empty list is treated as a failure, so a receiver of 101 can count on at least one
		// activity.
		if (data == null || data.size() == 0) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(data);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataFail();
	}

	private ArrayList<HomeActivityInfo> parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Gives an empty list when "activity" is absent. Gives null when the JSON is null or any
		// element fails to map, which drops entries already parsed.
		ArrayList<HomeActivityInfo> dataList = null;
		try {
			dataList = new ArrayList<HomeActivityInfo>();
			JSONArray array = json.getJSONArray("activity");
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					// Each element must be a JSON object. Anything else throws a
					// ClassCastException, which the catch turns into a null result.
					dataList.add(JSON.parseObject(((JSONObject) array.get(i))
							.toString(), HomeActivityInfo.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
		}
		return dataList;
	}

	private void dealRequestDataSuccess(ArrayList<HomeActivityInfo> object) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(object);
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
