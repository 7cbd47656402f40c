/*
 * Asks the server, with the "getRechargeVirtualPid" action over POST, for the product id string
 * that matches a payable amount, and reports it to a Handler. getPost builds the body from the
 * payable passed to the constructor. onRequestSuccess reads "productIds" through parse and posts
 * message 101 with the id stored in the inherited result. An empty id, or a call to
 * onRequestFailed, goes through dealRequestDataFail, which posts 102 with the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

public class GetRechargeVirtualPidRequest extends BaseStringRequest {

	private Handler mHandler;
	private String mPayable;
	
	public GetRechargeVirtualPidRequest(Handler handler, String payable) {
		mHandler = handler;
		mPayable = payable;
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
    public String getPost() {
        StringBuffer sb = new StringBuffer();
        // The value is sent as given, without URL encoding; for a payable of "30" the body is
        // "&payable=30".
        sb.append("&payable=" + mPayable);
        return sb.toString();
    }

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        String pid = parse(data);

		// A missing key, an exception caught in parse, or an empty string all end up on the
		// failure path, so message 101 carries a non-empty id.
		if (!StringUtil.isEmpty(pid)) {
		    
		    this.result.setResult(pid);
	        Message msg = mHandler.obtainMessage(101, this.result);
	        mHandler.sendMessage(msg);
		} else {
		    dealRequestDataFail();
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataFail();
	}

	private String parse(JSONObject jsonObj) {
		String productIds = null;
		if(jsonObj!= null){
			try {
				productIds = jsonObj.getString("productIds");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return productIds;
	}
	
	@Override
	public RequestConstant.Priority getPriority() {
		return RequestConstant.Priority.LOW;
	}

    @Override
    public RequestConstant.DataType getDataType() {
        return RequestConstant.DataType.TEXT;
    }
    
	@Override
	public RequestConstant.HttpType getHttpType() {
		// The online environment uses HTTPS and any other environment uses HTTP.
		return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
	}

	/**
	 * 描述：请求失败时把错误码通知 handler。
	 */
	private void dealRequestDataFail() {
		if(mHandler != null) {
			Message msg = mHandler.obtainMessage(102);
			// The error code is copied into result before sending so that the receiver of 102 can
			// read why the request failed.
			result.setExpCode(expCode);
			msg.obj = this.result;
			mHandler.sendMessage(msg);
		}
	}
	
	public static final String ACTION = "getRechargeVirtualPid";
}
