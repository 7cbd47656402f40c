/*
 * Binds an electronic coupon by sending its code, password and refer type as URL parameters under
 * the "bindCouponV3" action. The outcome goes to the handler: message 3 with no payload on
 * success, or message 4 carrying the error code object on failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

//绑定电子优惠券
public class BindCouponV2Request extends BaseStringRequest {

    private Handler handler;
    private String referType;
    private String couponCode;
    private String couponPsw;
    
    public BindCouponV2Request(Handler handler, String couponCode, String couponPsw, String referType) {
	this.handler = handler;
	this.referType = referType;
	this.couponCode = couponCode;
	this.couponPsw = couponPsw;
	this.referType = referType;
    }

    @Override
    public String getAction() {
	return "bindCouponV3";
    }

    @Override
    public void appendParams(StringBuilder urlBuffer) {
	// Code and password are appended unencoded, so characters such as '&' or '=' in them would
	// split the query.
	urlBuffer.append("&couponCode=" + couponCode);
	urlBuffer.append("&couponPsw=" + couponPsw);                            
	urlBuffer.append("&referType=" + referType);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
	if(handler != null){
            // The success message carries no payload; the handler learns only that the bind
            // succeeded.
            Message msg = handler.obtainMessage(3);
	    handler.sendMessage(msg);
	}
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
	if(handler != null){
            Message msg = handler.obtainMessage(4);
	    // Gives the handler the server's error code and message.
	    msg.obj = this.getExpCode();
	    handler.sendMessage(msg);
	}
    }
}
