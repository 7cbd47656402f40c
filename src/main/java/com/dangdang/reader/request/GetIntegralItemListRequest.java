/*
 * Fetches a page of integral items and posts the mapped PersonalIntegralHolder to a handler.
 * Success uses what 101; failure uses what 102, with the exception code stored in the inherited
 * result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.PersonalIntegralHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetIntegralItemListRequest extends BaseStringRequest {
	private Handler handler;
	private long lastIntegralItemsId;
	private String referType;
	public GetIntegralItemListRequest(Handler handler, long lastIntegralItemsId, String referType) {
		this.handler = handler;
		this.lastIntegralItemsId = lastIntegralItemsId;
		this.referType = referType;
	}
	
	@Override
	public String getAction() {
		return "getIntegralItemList";
	}
 
	
	@Override
	public void appendParams(StringBuilder url) { 
		// Page size is fixed at 10. lastIntegralItemsId and referType are appended without encode,
		// so referType is sent exactly as given, becoming the literal text "null" when it is null.
		url.append("&lastIntegralItemsId=").append(lastIntegralItemsId);
		url.append("&referType=").append(referType);
		url.append("&pageSize=").append(10);
	}

	/**
	 * Returns null when mapping fails, and onRequestSuccess still sends that null inside the
	 * result with what 101.
	 */
	private PersonalIntegralHolder getList(JSONObject body) {
		PersonalIntegralHolder integralHolder = null;
		try {
			integralHolder = JSON.parseObject(body.toString(), PersonalIntegralHolder.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return integralHolder;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject body) {
		if(handler != null){
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(getExpCode());
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject body) {
		if(handler != null){
			Message msg = handler.obtainMessage(101);
			this.result.setResult(getList(body));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
