/*
 * Records the chosen payment method for a checkout with a POST under the savePayment action.
 * getPost takes the pay id and pay type from PaymentOptions, the order sequence id from
 * SettleAccountsOrder, the cart id given to the constructor and the platform tag from
 * DangdangConfig. Nothing in the reply is read here: success sends 101 with the inherited result,
 * and failure sends 102 with expCode stored in it.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.PaymentOptions;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 保存支付信息
 */
public class SavePaymentRequest extends BaseStringRequest {

	public static final String ACTION_SAVE_PAYMENT = "savePayment";

	private Handler handler;

	/* 购物车ID */
	private String cartId;

	/* 结算订单 */
	private SettleAccountsOrder settleAccountsOrder;

	/* 支付方式 */
	private PaymentOptions paymentOptions;

	public SavePaymentRequest(String cartId,
			SettleAccountsOrder settleAccountsOrder,
			PaymentOptions paymentOptions, Handler handler) {
		this.cartId = cartId;
		this.settleAccountsOrder = settleAccountsOrder;
		this.paymentOptions = paymentOptions;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_SAVE_PAYMENT;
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
		// paymentOptions and settleAccountsOrder are dereferenced without checks and with no
		// try/catch, so both must be non-null before getPost runs.
		StringBuilder sb = new StringBuilder();
		sb.append("&payId=" + paymentOptions.getPay_id());
		sb.append("&payType=" + paymentOptions.getPay_type());
		// This key is spelled order_sequence_id, unlike the camelCase keys around it.
		sb.append("&order_sequence_id="
				+ settleAccountsOrder.getOrderSequenceId());
		// A null cartId is appended as the text null.
		sb.append("&cartId=" + cartId);
		sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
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
			// expCode is copied into result before sending so the receiver can read the failure
			// status from msg.obj.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
