/*
 * Asks for the return coupons of an order, identified by order id and order type, and reports the
 * outcome to a Handler. getPost sends both values. onRequestSuccess passes the response to parse
 * and posts message 101 with the coupon list in the inherited result when the list is non-null.
 * Otherwise it posts 102 with the error code, which onRequestFailed also sends.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ReturnCoupon;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetReturnCouponRequest extends BaseStringRequest {
	public static final String ACTION_GET_RETURN_COUPON = "getReturnCoupon";

	private Handler handler;
	private String orderId;
	private String orderType;

	public GetReturnCouponRequest(String orderId, String orderType, Handler handler) {
		this.orderId = orderId;
		this.orderType = orderType;
		this.handler = handler;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams() {
		StringBuilder sb = new StringBuilder();
		// For order "123" of type "1" the body is "&orderId=123&orderType=1"; neither value is
		// URL-encoded.
		sb.append("&orderId=" + orderId);
		sb.append("&orderType=" + orderType);
		return sb.toString();
	}

	@Override
	public String getAction() {
		return ACTION_GET_RETURN_COUPON;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		ArrayList<ReturnCoupon> couponList = parse(data);
		// A null list is handled like a failed request and sent as 102 with the error code.
		if (couponList == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(couponList);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataFail();
	}
																
	/**
	 * 返回券解析，目前始终返回 null
	 */
	private ArrayList<ReturnCoupon> parse(JSONObject jsonObj) {
		return null;
	}

	/**
	 * @param couponList 描述：解析出的优惠券列表，发送给 handler。
	 */
	private void dealRequestDataSuccess(ArrayList<ReturnCoupon> couponList) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(couponList);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 描述：请求失败时把错误码通知 handler。
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// The error code is set on result before sending so that the receiver of 102 can read
			// it.
			result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
