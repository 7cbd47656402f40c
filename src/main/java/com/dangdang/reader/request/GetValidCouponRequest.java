/*
 * Requests getValidCouponV2 over GET with a referType query value and delivers the coupon list to
 * the handler. Success puts the List<Coupon> itself in msg.obj with message 101, not the shared
 * result. Failure posts 102 with the shared result carrying getExpCode().
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.Coupon;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

public class GetValidCouponRequest extends BaseStringRequest {

	private Handler handler;
	private String referType;
	
	public GetValidCouponRequest(Handler handler, String referType){
		this.handler = handler;
		this.referType = referType;
	}
	
	/**
	 * Replaces referType. It only takes effect if called before appendParams builds the query.
	 */
	public void setParameter(String referType){
		this.referType = referType;
	}
	
	@Override
	public String getAction() {
		return "getValidCouponV2";
	}
	
	@Override
	public void appendParams(StringBuilder params) {
		params.append("&referType=");
		// referType is appended as given, with no encoding step, and a null value appends the text
		// "null".
		params.append(referType);
	}
	
	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.GET;
	}
	
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = getList(jsonObject);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * A missing result array, or a null reply, gives an empty list. If an element fails to parse,
	 * the exception is printed and the coupons parsed so far are returned.
	 */
	private List<Coupon> getList(JSONObject jo) {
		List<Coupon> list = null;
		try {
			list = new ArrayList<Coupon>();
			JSONArray jarr = jo.getJSONArray("result");
			if (jarr != null) {
				int count = jarr.size();
				for (int i=0;i<count;i++) {
					list.add(JSON.parseObject(jarr.getJSONObject(i).toString(), Coupon.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			this.result.setExpCode(getExpCode());
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}


}
