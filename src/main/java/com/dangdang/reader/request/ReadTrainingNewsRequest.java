/*
 * Loads the activity feed of a reading challenge, sending the training id, process id, page size
 * and a last-modify time as a POST body. Each element of the reply's trainingNews array is parsed
 * into a TrainingNewsDomain. The resulting list is always posted to the Handler as message 101,
 * even when parsing produced null. A failed request posts 102 with the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 阅读挑战 --挑战 动态
 */
public class ReadTrainingNewsRequest extends BaseStringRequest {
	private String trainingId;
	private String processId;
	private int pageSize;
	private long lastModifyTime;
	private Handler handler;
	public static final String ACTION = "readTrainingNews";

	public ReadTrainingNewsRequest(String trainingId, String processId, int pageSize, long lastModifyTime, Handler handler) {
		this.trainingId = trainingId;
		this.processId = processId;
		this.pageSize = pageSize;
		this.lastModifyTime = lastModifyTime;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public String getPost() {
		// The body reads like "&trainingId=7&processId=3&pageSize=20&lastModifyTime=0"; null ids
		// are sent as the text "null".
		String trainingParam = "&trainingId=" + trainingId;
		String processIdParam = "&processId=" + processId;
		String pageSizeParam = "&pageSize=" + pageSize;
		String lastModifyTimeParam = "&lastModifyTime=" + lastModifyTime;

		return trainingParam + processIdParam + pageSizeParam + lastModifyTimeParam;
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
		// Unlike the plan-detail request, a null list is not turned into a failure; receivers of
		// 101 must accept a null result.
		ArrayList<TrainingNewsDomain> trainingNewsDomains = parse(json);
		dealRequestDataSuccess(trainingNewsDomains);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) {
		dealRequestDataFail();
	}

	private ArrayList<TrainingNewsDomain> parse(JSONObject json) {
		ArrayList<TrainingNewsDomain> trainingNewsDomains = null;
		if (json == null) {
			// With no JSON at all the method returns null, which differs from the empty list
			// returned when the array is missing.
			trainingNewsDomains = null;
		} else {
			try {
				trainingNewsDomains = new ArrayList<TrainingNewsDomain>();
				JSONArray trainingNewsJsonArray =json.getJSONArray( "trainingNews");
				// A missing or empty trainingNews array yields an empty list, so "no news" and
				// "parse error" stay distinguishable (empty versus null).
				if (trainingNewsJsonArray != null && trainingNewsJsonArray.size() > 0) {
					for (int i = 0; i < trainingNewsJsonArray.size(); i++) {
						// Each element must be a JSON object; anything else throws on the cast and
						// lands in the catch below.
						JSONObject trainingNewJsonObject =(JSONObject) trainingNewsJsonArray.get(i);
						TrainingNewsDomain staticNewsDomain = JSON.parseObject(trainingNewJsonObject.toString(), TrainingNewsDomain.class);
						trainingNewsDomains.add(staticNewsDomain);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// One bad element discards the whole page, including items already added, so the
				// caller never sees a partial list.
				trainingNewsDomains = null;
			}
		}
		return trainingNewsDomains;
	}
	
	private void dealRequestDataSuccess(ArrayList<TrainingNewsDomain> trainingNewsDomains) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(trainingNewsDomains);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	private void dealRequestDataFail(){
		if (null != handler) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
