/*
 * Posts a getUserMultiReadProgress request with an empty body and turns the reply into a list of
 * ReaderPlan objects. Parsing also stores planCount in AppInfo as a side effect. The list, or
 * null, goes on the shared result and is posted to the handler as 101. Failure posts 102 with the
 * current expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * <pre>
 * 功能描述：批量获取书籍的阅读进度
 * 		
 * 响应参数：
 * 		planCount				Number	参加阅读计划的人数
 * 		multiReadProgressInfos	Array	阅读进度列表
 * </pre>
 */
public class GetUserMultiReadProgressRequest extends BaseStringRequest {

	public static final String ACTION = "getUserMultiReadProgress";
	private Handler handler;
	
	public GetUserMultiReadProgressRequest(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	};
	
	@Override
	public String getPost() {
		// The POST body is built through appendParams, which adds nothing, so the body is an empty
		// string.
		StringBuilder params = new StringBuilder();
		appendParams(params);
		return params.toString();
	}
		
	@Override
	public void appendParams(StringBuilder params) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result,JSONObject jsonObject) {
		dealRequestDataSuccess(parse(jsonObject));
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result,JSONObject jsonObject) {
		dealRequestDataFail();
	}

	
	/**
	 * Returns null, not an empty list, in these cases: the reply is null, it has no
	 * multiReadProgressInfos array, the array is empty, or parsing throws.
	 */
	private ArrayList<ReaderPlan> parse(JSONObject jsonObject) {
		ArrayList<ReaderPlan> readerPlansList = null;
		try {
			if (jsonObject != null) {
				int planCount = jsonObject.getIntValue("planCount");
				AppInfo appInfo = new AppInfo(DDApplication.getApplication());
				// The count is stored before the array is checked, so it is saved even when no
				// progress entries arrive.
				appInfo.setJoinReadPlanPeopleCount(planCount);
				JSONArray jsonArray = jsonObject.getJSONArray("multiReadProgressInfos");
				if (jsonArray != null && jsonArray.size() > 0) {
					ArrayList<ReaderPlan> parsedList = new ArrayList<ReaderPlan>();
					for (int i=0; i<jsonArray.size(); i++) {
						// Each element is cast to JSONObject, turned back into a string and bound
						// to ReaderPlan. A failing element throws, and the whole parse then
						// returns null.
						parsedList.add(JSON.parseObject(((JSONObject) jsonArray.get(i)).toString(), ReaderPlan.class));
					}
					// Assigned only after every element has parsed, so a failure part-way returns
					// null rather than a partial list.
					readerPlansList = parsedList;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readerPlansList;
	}
	private void dealRequestDataSuccess(ArrayList<ReaderPlan> readerPlansList) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(101);
			result.setResult(readerPlansList);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	private void dealRequestDataFail() {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			// The error code is copied onto the shared result before posting, so the handler can
			// read it from msg.obj.
			result.setExpCode(this.expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
