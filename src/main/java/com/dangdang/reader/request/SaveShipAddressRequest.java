/*
 * Saves a shipping address for a cart with a POST under the saveShipAddress action. getPost
 * flattens the ReceivingAddress into form fields, passing only the recipient name and street
 * address through encode, and adds the cart id and platform tag. The outcome is reported only
 * through the Handler: 101 on success, and 102 on failure with the inherited expCode in result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 保存配货地址
 */
public class SaveShipAddressRequest extends BaseStringRequest {

	public static final String ACTION_SAVE_SHIP_ADDRESS = "saveShipAddress";

	private Handler handler;

	/* 购物车ID */
	private String cartId;

	/* 收货地址 */
	private ReceivingAddress address;

	public SaveShipAddressRequest(String cartId, ReceivingAddress address,
			Handler handler) {
		this.cartId = cartId;
		this.address = address;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_SAVE_SHIP_ADDRESS;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	public String getPost() {
		return this.getParams();
	}

	/**
	 * 获取参数
	 */
	private String getParams() {
		StringBuilder sb = new StringBuilder();
		// Any exception stops building and returns what was appended so far. A null address fails
		// on the first getter and yields an empty string.
		try {
			sb.append("&addrId=" + address.getAddr_id());
			sb.append("&shipMan=" + encode(address.getShip_name()));
			sb.append("&addrDetail=" + encode(address.getShip_address()));
			sb.append("&shipZip=" + address.getShip_zip());
			sb.append("&countryId=" + address.getCountry_id());
			sb.append("&provinceId=" + address.getProvince_id());
			sb.append("&cityId=" + address.getCity_id());
			sb.append("&townId=" + address.getTown_id());
			// A quarter id of zero or below is sent as an empty value: 0 gives "&quarterId=" while
			// 12 gives "&quarterId=12".
			sb.append("&quarterId="+ (address.getQuarter_id() > 0 ? address.getQuarter_id() + "" : ""));
			// Phone and mobile numbers are appended without encode.
			sb.append("&shipTel=" + address.getShip_tel());
			sb.append("&shipMb=" + address.getShip_mb());
			sb.append("&cartId=" + cartId);
			sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataFail();
	}

	/**
	 * 处理请求数据成功
	 */
	private void dealRequestDataSuccess() {
		if (handler != null) {
			Message msg = handler
					.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理请求数据失败
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler
					.obtainMessage(102);
			// expCode is copied into result before sending so the receiver sees the failure
			// status.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
