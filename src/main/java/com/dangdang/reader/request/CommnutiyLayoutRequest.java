/*
 * Loads the page layout list for the fixed layout code "HMPG" and reports the outcome to a
 * Handler. The response's "list" member is parsed into CommunityLayout objects and posted in the
 * shared result with what 101, even when the list is null. Failure posts the result with what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.find.domain.CommunityLayout;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class CommnutiyLayoutRequest extends BaseStringRequest{

	public static final String ACTION = "pageLayoutDetail";
	
	private Handler handler;
	
	public CommnutiyLayoutRequest(Handler handler){
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder paramsBuild) {
		paramsBuild.append("&layoutCode=");
		paramsBuild.append("HMPG");
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult requstResult, JSONObject data) {
		if(handler != null){ 
			Message msg = handler.obtainMessage(101);
			// A null list reaches the handler as a success, so receivers must check it.
			this.result.setResult(parse(data));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private List<CommunityLayout> parse(JSONObject data){
		List<CommunityLayout> list = null;
		if(data != null){
			try{
				// Missing data or a parse exception leaves the list null; the exception is only
				// printed.
				String listString = data.getString("list");
				list = JSON.parseArray(listString, CommunityLayout.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return list;
	}
	
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult requstResult, JSONObject data) {
		if(handler != null){ 
			Message msg = handler.obtainMessage(102);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
	
}
