/*
 * Asks "myPlanList" for one page of plans, optionally for another customer. It parses each plan
 * with fastjson into ReaderPlan. When the request was built without a handler, the outcome goes to
 * defaultHandler.
 */
package com.dangdang.reader.request;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of reading plans of the logged-in user (or of custId) in the given states ("0,1,2"),
 * joined before lastJoinDate (0: from the newest). The handler (without one, the sending screen's)
 * gets 101 with the list of ReaderPlan, or 102.
 */
public class GetReadPlanListRequest extends BaseStringRequest {

	public static final String ACTION = "myPlanList";

	private final String statusType;
	private final long lastJoinDate;
	private final int pageSize;
	/**
	 * These three fields are not final because the second constructor sets them after delegating
	 * to the first.
	 */
	private String custId;
	private int selfType;
	private Handler handler;

	public GetReadPlanListRequest(String statusType, long lastJoinDate, int pageSize, Handler handler) {
		this.statusType = statusType;
		this.lastJoinDate = lastJoinDate;
		this.pageSize = pageSize;
		this.handler = handler;
	}

	/**
	 * The plans of custId; selfType 1 when custId is the logged-in user.
	 */
	public GetReadPlanListRequest(String statusType, long lastJoinDate, int pageSize, String custId, int selfType) {
		// The cast selects the handler constructor. The outcome then reaches only defaultHandler,
		// so setDefaultHandler must be called before sending, or the result is dropped.
		this(statusType, lastJoinDate, pageSize, (Handler) null);
		this.custId = custId;
		this.selfType = selfType;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&statusType=").append(encode(statusType));
		sb.append("&lastJoinPlanDate=").append(lastJoinDate);
		sb.append("&pageSize=").append(pageSize);
		// Without a custId, neither pubCustId nor selfType is sent, and selfType's value is
		// unused.
		if (custId != null) {
			sb.append("&pubCustId=").append(encode(custId));
			sb.append("&selfType=").append(selfType);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		List<ReaderPlan> plans = new ArrayList<ReaderPlan>();
		// The plan array is read from the key named by the action itself.
		JSONArray array = data == null ? null : data.getJSONArray(ACTION);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				// Each element is turned back into text and mapped onto ReaderPlan one by one. A
				// null data object gives an empty list that is still reported as success.
				plans.add(JSON.parseObject(array.getJSONObject(i).toString(), ReaderPlan.class));
			}
		}
		// The request's own handler wins. Failing that, defaultHandler is used, and if neither is
		// set the outcome is dropped.
		Handler target = handler != null ? handler : defaultHandler;
		if (target != null) {
			result.setResult(plans);
			target.sendMessage(target.obtainMessage(101, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		Handler target = handler != null ? handler : defaultHandler;
		if (target != null) {
			result.setExpCode(expCode);
			target.sendMessage(target.obtainMessage(102, result));
		}
	}
}
