/*
 * Reports that a reading plan process is finished by POSTing planId and processId to the
 * planCelebrate action, then turns the reply into a PlanCompleteHolder. onRequestSuccess runs
 * parse and treats a null holder as failure; parse returns null for a null reply or after any
 * exception. The holder gathers the total finish count, the user's own rank entry, the top
 * trainees ranked from 1, the reward and a list of trainings. Outcomes go to the handler as
 * message 101 with the holder or 102 with the failure code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.readerplan.domain.PlanCompleteHolder;
import com.dangdang.reader.readerplan.domain.ReadPlanCompleteRewardDomain;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求--执行计划完成的处理 的请求。
 *
 * 
 */
public class PlanCelebrateRequest extends BaseStringRequest{
	private String planId;
	private String processId;

	private Handler handler;

	public static final String ACTION = "planCelebrate";

	/**
	 * 请求的初始化工作
	 * @param planId
	 * @param processId
	 * @param handler
	 */
	public PlanCelebrateRequest(String planId,String processId,Handler handler){
		this.planId=planId;
		this.processId=processId;
		this.handler=handler;
	}
	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * 完成的计划Id和过程Id
	 */
	@Override
	public String getPost() {
		// The ids are concatenated as they are. For example, planId 12 and processId 5 give
		// &planId=12&processId=5.
		String params = "&planId="+planId;
		String params1 ="&processId="+processId;
		return params+params1;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder builder) {
		
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		PlanCompleteHolder holder = parse(jsonObject);
		if(holder!=null){
			dealRequestDataSuccess(holder);
		}else{
			dealRequestDataFail();
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataFail();
	}

	/*
	 * 解析即可
	 */
	private PlanCompleteHolder parse(JSONObject jsonObject){
		if(null==jsonObject){
			return null;
		}
		PlanCompleteHolder planCompleteHolder =null;
		try{
			// The holder is created before any field is read, so an exception partway through
			// discards the partly filled holder through the catch.
			planCompleteHolder = new PlanCompleteHolder();
			int totalFinishCount = jsonObject.getIntValue("totalFinishCount");
			planCompleteHolder.setTotalFinishCount(totalFinishCount);
			JSONObject myTrainingRankJSONObject = jsonObject.getJSONObject("myTrainingRank");
			// myTrainingRank is optional, but when it is present its myUserInfo object is
			// required. A missing one makes toString throw, and the whole parse fails.
			if(null!=myTrainingRankJSONObject){
				TrainingNewsDomain myTrainingRank = new TrainingNewsDomain();
				myTrainingRank.setDays(myTrainingRankJSONObject.getIntValue("days"));
				// The server's myRankIndex becomes rankIndex, and isOwn marks this entry as the
				// current user's.
				myTrainingRank.setRankIndex(myTrainingRankJSONObject.getIntValue("myRankIndex"));
				myTrainingRank.setFinishReadRate(myTrainingRankJSONObject.getFloat("finishReadRate"));
				UserBaseInfo userBaseInfo = JSON.parseObject(myTrainingRankJSONObject.getJSONObject("myUserInfo").toString(), UserBaseInfo.class);
				myTrainingRank.setUserBaseInfo(userBaseInfo);
				myTrainingRank.setIsOwn(true);
				planCompleteHolder.setMyTrainingRank(myTrainingRank);
			}
			ArrayList<TrainingNewsDomain> trainingTops = new ArrayList<TrainingNewsDomain>();
			JSONArray trainingTopJSONArray = jsonObject.getJSONArray("trainingTops");
			// A missing or empty trainingTops array leaves the holder's list unset rather than
			// empty.
			if(null!=trainingTopJSONArray&&trainingTopJSONArray.size()>0){
				for(int i=0;i<trainingTopJSONArray.size();i++){
					TrainingNewsDomain trainingNewsDomain = JSON.parseObject(((JSONObject) trainingTopJSONArray.get(i)).toString(), TrainingNewsDomain.class);
					// Ranks follow array order starting at 1: the first element gets rankIndex 1
					// and the third gets 3.
					trainingNewsDomain.setRankIndex(i+1);
					trainingTops.add(trainingNewsDomain);
				}
				planCompleteHolder.setTrainingTops(trainingTops);
			}
			// reward is required. Without it, toString throws, parse returns null, and the request
			// is reported as a failure.
			ReadPlanCompleteRewardDomain reward = JSON.parseObject(jsonObject.getJSONObject("reward").toString(), ReadPlanCompleteRewardDomain.class);
			planCompleteHolder.setReward(reward);
			ArrayList<Training> trainings = new ArrayList<Training>();
			JSONArray trainingJSONArray = jsonObject.getJSONArray("trainings");
			// As with trainingTops, the trainings list is only set when the array has elements.
			if(null!=trainingJSONArray&&trainingJSONArray.size()>0){
				for(int i=0;i<trainingJSONArray.size();i++){
					Training training = JSON.parseObject(((JSONObject) trainingJSONArray.get(i)).toString(), Training.class);
					trainings.add(training);
				}
				planCompleteHolder.setTrainings(trainings);
			}
		}catch(Exception e){
			e.printStackTrace();
			planCompleteHolder =null;
		}
		return planCompleteHolder;
	}
	
	/**
	 * 请求服务器成功，同时业务逻辑成功
	 * @param planCompleteHolder 成功后，所带的数据。
	 */
	private void dealRequestDataSuccess(PlanCompleteHolder planCompleteHolder){
		if (handler != null) {
			// Message 101 reuses the inherited result object, carrying the parsed holder.
			Message msg = handler.obtainMessage(101);
			result.setResult(planCompleteHolder);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 请求服务器失败 或 网络出现问题
	 */
	private void dealRequestDataFail(){
		if(handler != null){
			Message msg = handler.obtainMessage(102);
			// Message 102 carries the inherited expCode, for network failures and parse failures
			// alike.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
