/*
 * Loads a reading challenge's top list for one training and process, sending both ids as a POST
 * body. The user's own ranking leads the list on every call, flagged as their own entry, with
 * today's and the week's completion rate. It is added only when its rank is above zero. Each entry
 * from trainingTops follows, numbered from 1 in order. The list is always posted as 101, even if
 * null; a failed request posts 102 with the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 阅读挑战 --挑战 阅读排行榜
 */
public class ReadTrainingTopRequest extends BaseStringRequest {
	private String trainingId;
	private String processId;
	private Handler handler;
	public static final String ACTION = "readTrainingTop";

	public ReadTrainingTopRequest(String trainingId, String processId, Handler handler) {
		this.trainingId = trainingId;
		this.processId = processId;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public String getPost() {
		String trainingParam = "&trainingId=" + trainingId;
		String processIdParam = "&processId=" + processId;
		return trainingParam + processIdParam;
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
		// A null list from parse still goes out as a success, so receivers of 101 must allow a
		// null result.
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
			trainingNewsDomains = null;
		} else {
			try {
				trainingNewsDomains = new ArrayList<TrainingNewsDomain>();
				// 我的挑战排名
				JSONObject myTrainingRankJsonObject = json.getJSONObject("myTrainingRank");
				// Unlike the paged ranking request, there is no page number here, so the own-rank
				// entry is added on every call.
				if (myTrainingRankJsonObject != null) {
					TrainingNewsDomain staticNewsDomain = new TrainingNewsDomain();
					staticNewsDomain.setLastModifyTime(myTrainingRankJsonObject.getLongValue("lastModifyTime"));
					staticNewsDomain.setRankIndex(myTrainingRankJsonObject.getIntValue("myRankIndex"));
					staticNewsDomain.setTodayFinishRate(myTrainingRankJsonObject.getFloatValue("myTodayFinishRate"));
					staticNewsDomain.setWeekFinishRate(myTrainingRankJsonObject.getFloatValue("weekFinishRate"));
					JSONObject userInfoJsonObject = myTrainingRankJsonObject.getJSONObject("myUserInfo");
					// A missing myUserInfo makes the toString call throw, and the catch then drops
					// the whole list to null.
					UserBaseInfo userBaseInfo = JSON.parseObject(userInfoJsonObject.toString(), UserBaseInfo.class);
					staticNewsDomain.setUserBaseInfo(userBaseInfo);
					staticNewsDomain.setIsOwn(true);
					// A myRankIndex of zero or less means the user is unranked, so the entry is
					// built but left out.
					if (myTrainingRankJsonObject.getIntValue("myRankIndex") > 0) {
						trainingNewsDomains.add(staticNewsDomain);
					}
				}
				JSONArray trainingNewsJsonArray = json.getJSONArray("trainingTops");
				if (trainingNewsJsonArray != null && trainingNewsJsonArray.size() > 0) {
					for (int i = 0; i < trainingNewsJsonArray.size(); i++) {
						JSONObject trainingNewJsonObject = (JSONObject) trainingNewsJsonArray.get(i);
						TrainingNewsDomain staticNewsDomain = JSON.parseObject(trainingNewJsonObject.toString(), TrainingNewsDomain.class);
						if (staticNewsDomain != null) {
							// The rank comes from the array position, not from the server: the
							// third element gets rank 3. A skipped null element still uses up its
							// number.
							staticNewsDomain.setRankIndex(i + 1);
							trainingNewsDomains.add(staticNewsDomain);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure discards the entries already added, so callers see either a complete
				// list or null.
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

	private void dealRequestDataFail() {
		if (null != handler) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
