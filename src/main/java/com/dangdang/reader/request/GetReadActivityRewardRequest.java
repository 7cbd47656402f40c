/*
 * Asks "readingActivityRewards" for one plan and start date, and passes the rewards and end time
 * to the handler as strings in a Bundle. The strings are not interpreted here.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * The rewards of a read activity on a reading plan starting on startDate, and when it ends. The handler gets 101 with a Bundle (rewards, endTime), or 102.
 */
public class GetReadActivityRewardRequest extends BaseStringRequest {

	public static final String ACTION = "readingActivityRewards";

	private final Handler handler;
	private final String planId;
	private final String startDate;

	public GetReadActivityRewardRequest(Handler handler, String planId, String startDate) {
		this.handler = handler;
		this.planId = planId;
		this.startDate = startDate;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&planId=").append(planId);
		// Only the date is encoded, and it is sent under the key startTime; planId goes in raw.
		sb.append("&startTime=").append(encode(startDate));
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		// The Bundle is always sent. With a null data object, or a key missing, the receiver's
		// getString returns null.
		Bundle bundle = new Bundle();
		if (data != null) {
			bundle.putString("rewards", data.getString("rewards"));
			bundle.putString("endTime", data.getString("endTime"));
		}
		if (handler != null) {
			result.setResult(bundle);
			handler.sendMessage(handler.obtainMessage(101, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			result.setExpCode(expCode);
			handler.sendMessage(handler.obtainMessage(102, result));
		}
	}
}
