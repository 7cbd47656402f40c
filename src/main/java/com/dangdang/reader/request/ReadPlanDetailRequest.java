/*
 * Loads the details of one reading plan. It sends the plan id and a page date as a POST body and
 * maps the reply's planDetail object onto a ReaderPlan. A plan that parses is stored in the shared
 * result and posted to the Handler as 101. A parse failure and a failed request both post 102 with
 * the current error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ReadPlanDetailRequest extends BaseStringRequest {
	private String planId;
	private long pageDate;
	private Handler handler;
	public static final String ACTION = "readPlanDetail";

	public ReadPlanDetailRequest(String planId, long pageDate, Handler handler) {
		this.planId = planId;
		this.pageDate = pageDate;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public String getPost() {
		// The parameters travel in the POST body; appendParams stays empty, so none are added to
		// the request through it.
		return getParams();
	}

	private String getParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("&planId=" + planId);
		// A pageDate of zero or less is sent as an empty value, e.g. 0 becomes "&pageDate=" rather
		// than "&pageDate=0".
		if (pageDate <= 0) {
			sb.append("&pageDate=");
		} else {
			sb.append("&pageDate=" + pageDate);
		}
		return sb.toString();
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json) {
		ReaderPlan readerPlan = parse(json);
		// A reply that cannot be turned into a plan is reported exactly like a failed request, as
		// message 102.
		if (readerPlan == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(readerPlan);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) {
		dealRequestDataFail();
	}

	private ReaderPlan parse(JSONObject jsObject) {
		ReaderPlan readerPlan = null;
		try {
			// A missing planDetail key makes the toString call throw, and the catch then leaves
			// the result null, which sends the failure path.
			JSONObject planDetailJsonObject = jsObject.getJSONObject("planDetail");
			readerPlan = JSON.parseObject(planDetailJsonObject.toString(), ReaderPlan.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readerPlan;
	}

	private void dealRequestDataSuccess(ReaderPlan readerPlan) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(readerPlan);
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
