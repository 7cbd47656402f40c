/*
 * Binds purchase permission for products after a virtual payment. The sign, product ids, order
 * number, timestamp, refer type and the shopping cart id go in a low-priority POST body. The
 * request uses HTTPS in the online environment and HTTP otherwise. A successful reply without an
 * "errors" object is mapped to an EbookVirtualPayment and sent with message 101. Every other
 * outcome reaches the handler as message 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class BindPermissionRequest extends BaseStringRequest{

	public static final String ACTION = "bindPermissionV2";
	private Handler mHandler;
	private String mProductIds;
	private String mReferType;
	private AppInfo mConfigManager;
	private String mTimestamp;	// 时间戳
	private String mOrderNo;
	private String mSign;

	public BindPermissionRequest(Handler handler, String productIds, String orderNo, String timestamp, String sign, String referType){
		this.mHandler = handler;
		this.mProductIds = productIds;
		this.mReferType = referType;
		this.mTimestamp = timestamp;
		this.mOrderNo = orderNo;
		// The sign goes through encode once, here, so getPost appends it as is; the other fields
		// are appended raw.
		this.mSign = encode(sign);
		// Created at construction, but the cart id is read only when the body is built.
		this.mConfigManager = new AppInfo(DDApplication.getApplication());
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * Empty because every parameter travels in the POST body.
	 */
	@Override
	public void appendParams(StringBuilder urlBuffer) {
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}
	
	@Override
	public String getPost() {
			StringBuffer mBuffer = new StringBuffer();
		mBuffer.append("&sign=");
		mBuffer.append(mSign);
		mBuffer.append("&productIds=");
		mBuffer.append(mProductIds);
		mBuffer.append("&orderNo=");
		mBuffer.append(mOrderNo);
		mBuffer.append("&timestamp=");
		mBuffer.append(mTimestamp);
		mBuffer.append("&referType=");
		mBuffer.append(mReferType);
		mBuffer.append("&cartId=");
		// Read each time the body is built, so a cart id changed after construction is still
		// picked up.
		mBuffer.append(mConfigManager.getEBookShoppingCartId());
		return mBuffer.toString();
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
		return DangdangConfig.isOnLineEnv() ?
				RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
	}
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		// A null from parseData covers a null reply, a server "errors" object and a mapping
		// failure; each of these is reported as failure.
		EbookVirtualPayment data =  parseData(jsonObject);
		if(data == null){
			dealRequestDataFail();
		}else{
			this.result.setResult(data);
			Message msg = mHandler.obtainMessage(101,this.result);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * An "errors" object marks failure even though the request itself succeeded; otherwise the
	 * whole reply is mapped field by field. Any exception during mapping is printed and null is
	 * returned.
	 */
	private EbookVirtualPayment parseData(JSONObject jsonObject){
		EbookVirtualPayment paymentResult = null;
		if(jsonObject != null){
			try {
				JSONObject partOfJsonObject = jsonObject.getJSONObject("errors");
				if(partOfJsonObject !=null){
					dealRequestDataFail();
				}else{
					paymentResult = JSON.parseObject(jsonObject.toString(),EbookVirtualPayment.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return paymentResult;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataFail();
	}

	/**
	 * Sends message 102 with the shared result, which holds whatever error details were already
	 * recorded on it.
	 */
	private void dealRequestDataFail(){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(102);
			msg.obj = this.result;
			mHandler.sendMessage(msg);
		}
	}
	

}
