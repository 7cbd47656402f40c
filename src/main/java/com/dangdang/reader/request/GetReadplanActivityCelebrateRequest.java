/*
 * Asks for one user's results in a read activity and turns the answer into a
 * ReadactivityCompletedHolder for the caller's handler. The constructor fixes every parameter.
 * appendParams adds them all to the query after the action. The two callbacks report success or
 * failure through the result object inherited from BaseStringRequest.
 */
package com.dangdang.reader.request;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * The results of a read activity for a user: the user's rank and reward, who finished, and a page
 * of the rank list from start (flag 0 asks for the whole header, 1 only for the next rank page).
 * The handler gets 101 with a ReadactivityCompletedHolder (planId, activityId and start set), or
 * 102.
 */
public class GetReadplanActivityCelebrateRequest extends BaseStringRequest {

	public static final String ACTION = "readplanActivityCelebrate";

	private final Handler handler;
	private final String custId;
	private final String planId;
	private final String activityId;
	private final int start;
	private final int flag;

	public GetReadplanActivityCelebrateRequest(Handler handler, String custId, String planId, String activityId,
											   int start, int flag) {
		this.handler = handler;
		this.custId = custId;
		this.planId = planId;
		this.activityId = activityId;
		this.start = start;
		this.flag = flag;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&custId=").append(encode(custId));
		sb.append("&planId=").append(planId);
		sb.append("&activityId=").append(activityId);
		// start and flag are ints, so they go in as plain numbers.
		sb.append("&start=").append(start);
		sb.append("&flag=").append(flag);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		// When there is no data, the handler still gets a holder: an empty one with only the three
		// request fields below filled in.
		ReadactivityCompletedHolder holder = data == null ? new ReadactivityCompletedHolder()
				: JSON.parseObject(data.toJSONString(), ReadactivityCompletedHolder.class);
		// These are copied from the request, so the holder always names the plan, activity and
		// page start it answers, whatever the JSON held.
		holder.planId = planId;
		holder.activityId = activityId;
		holder.start = start;
		// Without a handler, the answer is parsed but never delivered.
		if (handler != null) {
			result.setResult(holder);
			handler.sendMessage(handler.obtainMessage(101, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			// expCode is inherited from the base class and is passed on unchanged.
			result.setExpCode(expCode);
			handler.sendMessage(handler.obtainMessage(102, result));
		}
	}
}
