/*
 * Posts today's finish description for a training to the publishTrainingDesc action, along with
 * the training id, media id and last sync time. getPost builds the body through getParams, which
 * encodes only the description. The reply body is ignored: success posts message 101 with the
 * inherited result, failure posts 102 with the expCode, and nothing is sent when the handler is
 * null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 记录请求--执行计划完成的动作
 *
 * 
 */
public class PublishTrainingDescRequest extends BaseStringRequest{
	private String trainingId;
	private String mediaId;
	private String todayFinishDesc;
	private long lastSynDate;

	private Handler handler;
	public static final String ACTION = "publishTrainingDesc";

	/**
	 * 请求的初始化工作
	 * @param trainingId
	 * @param mediaId
	 * @param todayFinishDesc
	 * @param lastSynDate
	 * @param handler
	 */
	public PublishTrainingDescRequest(String trainingId,String mediaId,String todayFinishDesc,long lastSynDate,Handler handler){
		this.trainingId=trainingId;
		this.mediaId=mediaId;
		this.todayFinishDesc=todayFinishDesc;
		this.lastSynDate=lastSynDate;
		this.handler=handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * 获取参数信息。
	 */
	@Override
	public String getPost() {
		return getParams();
	}

	/**
	 * 上传一些参数。描述需要编码。
	 * @return
	 */
	private String getParams(){
		StringBuilder sb = new StringBuilder();
        try{
        	sb.append("&trainingId=" + trainingId);
        	sb.append("&mediaId=" + mediaId);
        	// Only the free-text description goes through the inherited encode; the ids and sync
        	// time are appended as they are.
        	sb.append("&todayFinishDesc=" + encode(todayFinishDesc));
        	sb.append("&lastSynDate=" + lastSynDate);
        }catch(Exception e){
        	e.printStackTrace();
        }
        return sb.toString();
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	/**
	 * 参数通过 POST 提交，这里不附加
	 */
	@Override
	public void appendParams(StringBuilder builder) {
		
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataFail();
	}

	/**
	 * 请求数据成功。
	 */
	private void dealRequestDataSuccess(){
		if (handler != null) {
			// No payload is set on result, so the success message carries whatever result already
			// holds.
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	/**
	 * 请求数据失败。
	 */
	private void dealRequestDataFail(){
		if(handler != null){
			Message msg = handler.obtainMessage(102);
			// The failure message attaches the inherited expCode before posting.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
