/*
 * Binds a phone number to an account by sending the token, phone number, SMS code and type fields
 * as URL parameters. The listener is held through a weak reference, so a listener that has already
 * been collected simply gets no callback. On success the reply is mapped to the nested
 * RequestResult holding the server dates. On failure the "status" block is mapped to a
 * ServerStatus, or null when it is absent or cannot be parsed.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 绑定手机号
 */
public class BindPhoneRequest extends BaseStringRequest {

	public static final String ACTION = "custBindingPhone";
	
	private String token;
	private String phoneNum;
	private String smsVcode;
	private String verifyType;
	private String type;
	private String deviceType;
	
	/**
	 * Weak, so a pending request does not keep the listener, often a screen, alive.
	 */
	public WeakReference<IRequestListener<RequestResult>> mRequestListener;
	
	public BindPhoneRequest(String token,String phoneNum, String smsVcode, String verifyType, String type, String deviceType, IRequestListener<RequestResult> requestListener) {
		super();
		this.token = token;
		this.phoneNum = phoneNum;
		this.smsVcode = smsVcode;
		this.verifyType = verifyType;
		this.type = type;
		this.deviceType = deviceType;
		
		mRequestListener = new WeakReference<IRequestListener<RequestResult>>(requestListener);
		setToMainThread(true);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder urlBuffer) {
		// The token and SMS code go into the URL unencoded.
		urlBuffer.append("&token=").append(token);
		urlBuffer.append("&phoneNum=").append(phoneNum);
		urlBuffer.append("&smsVcode=").append(smsVcode);
		urlBuffer.append("&verifyType=").append(verifyType);
		urlBuffer.append("&type=").append(type);
		urlBuffer.append("&deviceType=").append(deviceType);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		
		IRequestListener<RequestResult> requestListener =  mRequestListener.get();
		if(requestListener != null){
			// Here RequestResult means the nested class below, which shadows the package type of
			// the inherited result field.
			RequestResult requestResult =JSONObject.parseObject(jsonObject.toString(), RequestResult.class);
			requestListener.onRequestSuccess(result, requestResult);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		
		IRequestListener<RequestResult> requestListener =  mRequestListener.get();
		if(requestListener != null){
			// Stays null when there is no reply body or its status cannot be parsed, so listeners
			// must accept a null status.
			IRequestListener.ServerStatus serverStatus =null;
			if(jsonObject != null){
				try {
					serverStatus = JSON.parseObject(jsonObject.getString("status"), IRequestListener.ServerStatus.class);
				} catch (Exception e) {
					serverStatus = null;
				}
			}
			requestListener.onRequestFailed(result, serverStatus);
		}
	}

	/**
	 * Holds only the two date strings taken from a successful bind reply.
	 */
	public static class RequestResult implements Serializable {
		public String currentDate;
		public String systemDate;
		
	}

}
