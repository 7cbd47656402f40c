/*
 * Subscribes to several channels and tags at once through a POST request and reports the outcome
 * to a Handler. The id lists are sent as the given strings. Success is decided by the response
 * content: data holding a "newSubCount" or "changeToSubCount" key posts the shared result with
 * what 101. Anything else, including null data, posts what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ChannelBatchSubRequest extends BaseStringRequest {
 	
	public static final String ACTION = "channelBatchSub";
	
	private Handler mHandler;
	/**
	 * Passed verbatim into the body; any list separator must already be in the string.
	 */
	private String mCIds;
    private String tagIds;
	
	public ChannelBatchSubRequest(Handler handler , String cIds , String tagIds){
		mHandler = handler;
		mCIds = cIds;
        this.tagIds = tagIds;
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}
	
	@Override
	public String getPost() {
		StringBuffer post = new StringBuffer();
		post.append("&cIds=" + mCIds);
        post.append("&tagIds=" + tagIds);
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
		// Only the presence of the count keys is checked; their values are not read.
		if(!parseData(data)){
			dealRequestDataFail();
		}else{
			Message msg = mHandler.obtainMessage(101, this.result);
			mHandler.sendMessage(msg);
		}
	}
	
	private boolean parseData(JSONObject result){
		boolean isSuccess = false;
		if(result != null){
			try {
				// Re-parses the data through its JSON text; an exception is printed and leaves the
				// check false.
				JSONObject obj = JSON.parseObject(result.toString());
				if(obj.containsKey("newSubCount")
						|| obj.containsKey("changeToSubCount")){
					isSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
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
