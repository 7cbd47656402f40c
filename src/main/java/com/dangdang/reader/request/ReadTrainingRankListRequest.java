/*
 * Loads one page of a reading challenge's ranking, sending training id, page number and a fixed
 * page size of 10 as a POST body. On the first page, the user's own ranking, when it is greater
 * than zero, leads the list, flagged as their own entry. Each entry from trainingTops follows,
 * numbered by its position across pages. The list is always posted as 101, even if null; a failed
 * request posts 102 with the error code.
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
 * 阅读挑战 --挑战 排行榜
 */
public class ReadTrainingRankListRequest extends BaseStringRequest {
	private String trainingId;
	private int pageNum;
	/**
	 * Fixed at 10 and used both in the request body and in the rank arithmetic below, so the
	 * server must page by the same size.
	 */
	private int pageSize = 10;
	private Handler handler;
	public static final String ACTION = "readTrainingRankList";

	public ReadTrainingRankListRequest(String trainingId, int pageNum, Handler handler) {
		this.trainingId = trainingId;
		this.pageNum = pageNum;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public String getPost() {
		String trainingParam = "&trainingId=" + trainingId;
		String pageNumParam = "&pageNum=" + pageNum;
		String pageSizeParam = "&pageSize=" + pageSize;
		return trainingParam + pageNumParam + pageSizeParam;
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
				// The user's own entry is shown only at the top of the first page; later pages
				// hold only the ranking entries.
				if (pageNum == 1) {
					// 我的挑战排名
					JSONObject myTrainingRankJsonObject= json.getJSONObject("myTrainingRank");
					if (myTrainingRankJsonObject != null) {
						TrainingNewsDomain staticNewsDomain = new TrainingNewsDomain();
						staticNewsDomain.setLastModifyTime(myTrainingRankJsonObject.getLongValue("lastModifyTime"));
						staticNewsDomain.setRankIndex(myTrainingRankJsonObject.getIntValue("myRankIndex"));
						staticNewsDomain.setWeekFinishRate(myTrainingRankJsonObject.getFloatValue("weekFinishRate"));

						// A missing myUserInfo makes the toString call throw, and the catch then
						// drops the whole page to null.
						JSONObject userInfoJsonObject = myTrainingRankJsonObject.getJSONObject("myUserInfo");
						UserBaseInfo userBaseInfo = JSON.parseObject(userInfoJsonObject.toString(), UserBaseInfo.class);
						staticNewsDomain.setUserBaseInfo(userBaseInfo);
						staticNewsDomain.setIsOwn(true);
						// A rank of zero or less means the user has no rank, so their entry is
						// built but not added.
						if (myTrainingRankJsonObject.getIntValue("myRankIndex") > 0) {
							trainingNewsDomains.add(staticNewsDomain);
						}
					}
				}
				JSONArray trainingNewsJsonArray = json.getJSONArray("trainingTops");
				if (trainingNewsJsonArray != null && trainingNewsJsonArray.size() > 0) {
					for (int i = 0; i < trainingNewsJsonArray.size(); i++) {
						JSONObject trainingNewJsonObject = (JSONObject) trainingNewsJsonArray.get(i);
						TrainingNewsDomain staticNewsDomain = JSON.parseObject(trainingNewJsonObject.toString(), TrainingNewsDomain.class);
						// Elements that parse to null are skipped, yet i still advances, so the
						// next entry keeps its positional rank.
						if (staticNewsDomain != null) {
							// Ranks continue across pages: with pageNum 3 and pageSize 10, the
							// element at i = 0 gets 10 * 2 + 0 + 1 = 21.
							staticNewsDomain.setRankIndex(pageSize * (pageNum - 1) + i + 1);
							trainingNewsDomains.add(staticNewsDomain);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception discards the whole page, including entries already added.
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
