/*
 * Loads the list of interest tags with an empty POST body and delivers it to a handler. parse maps
 * each element of the tags array to an InterestTag. A null body, a missing or empty array, or an
 * exception on the first element all leave no tags. onRequestSuccess then takes the same path as a
 * network failure and posts what 102. A non-empty list goes out with what 101 inside the inherited
 * result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.InterestTag;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetInterestTagRequest extends BaseStringRequest {
	public static final String ACTION = "interestTag";
	private Handler handler;
	
	public GetInterestTagRequest(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}
	 
	@Override
	public void appendParams(StringBuilder url) {
	}
	
	/**
	 * The request carries no parameters, so the POST body is empty.
	 */
	@Override
	public String getPost() {
		return "";
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}
	
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject body) {
		ArrayList<InterestTag> tags = parse(body);
		if(tags == null || tags.size() == 0){
			dealRequestDataFail();
	    }else{
	    	dealRequestDataSuccess(tags);
	    }
	}
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject body) {
		dealRequestDataFail();
	}
 
	
	/**
	 * Elements must be JSON objects; anything else throws and is caught. A failure midway
	 * therefore returns the tags parsed up to that point, and a failure on the first element
	 * returns an empty list.
	 */
	private ArrayList<InterestTag> parse(JSONObject body){
		ArrayList<InterestTag> interestTagList = null;
		try {
			if(body != null) {
				JSONArray interestTags = body.getJSONArray("tags");
				if(interestTags != null && interestTags.size() > 0){
					interestTagList = new ArrayList<InterestTag>();
					for(int i = 0; i < interestTags.size(); i++){
						InterestTag tag = JSON.parseObject(((JSONObject)interestTags.get(i)).toString(),InterestTag.class);
						interestTagList.add(tag);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return interestTagList;
	}
 
 
	private void dealRequestDataSuccess(ArrayList<InterestTag> tags) {
		if(handler != null){
			Message msg = handler.obtainMessage(101); 
			result.setResult(tags);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	private void dealRequestDataFail() {
		if(handler != null){
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
