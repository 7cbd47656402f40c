/*
 * Sends one channel id and an op value through a POST request and reports the outcome to a
 * Handler. On success the whole response data is mapped onto a ChannelSubEntity. A null mapping
 * posts what 102; a non-null one is stored in the shared result and posted with what 101.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ChannelSubEntity;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ChannelSubRequest extends BaseStringRequest {
 	
	public static final String ACTION = "channelSub";
	
	private Handler mHandler;
	private String mChannelId;
	/**
	 * Sent as an integer in the body; its allowed values are not checked here.
	 */
	private int mOp;
	
	public ChannelSubRequest(Handler handler , String channelId , int op){
		mHandler = handler;
		mChannelId = channelId;
		mOp = op;
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}
	
	@Override
	public String getPost() {
		StringBuffer post = new StringBuffer();
		post.append("&cId=" + mChannelId);
		post.append("&op=" + mOp);
		return post.toString();
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder params) {
		
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		ChannelSubEntity entity = parseData(data);
		if (entity == null) {
			dealRequestDataFail();
		}else{
			this.result.setResult(entity);
			Message msg = mHandler.obtainMessage(101, this.result);
			mHandler.sendMessage(msg);
		}
	}
	
	private ChannelSubEntity parseData(JSONObject result){
		ChannelSubEntity channelSubEntity = null;
		try {
			// Null data short-circuits to null without calling the parser; a parse exception is
			// printed and also yields null.
			channelSubEntity = result == null ? null :JSON.parseObject(result.toString(), ChannelSubEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return channelSubEntity;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataFail();
	}
	
	private void dealRequestDataFail() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(102);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

}
