/*
 * Places a charge order for one product in a single multiAction POST. Four dependActions steps run
 * in order: appendCart, getOrderFlow, savePayment and submitOrder. The product id comes from the
 * SmallBellRechargePaymentMoney and the deposit payment id from the SmallBellRechargePayment, and
 * getParams builds the JSON text by hand, one step per call. parse reads only the submitOrder
 * sub-result and turns it into a SubmitEbookOrderResult with key, order_id and payable, which goes
 * to the Handler as message 101. A null from parse goes out as message 102 with the inherited
 * expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.store.domain.SubmitEbookOrderResult;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class MultiSubmitEbookOrderRequest extends BaseStringRequest {
	/**
	 * Despite the constant's name, the action sent is "getOrderFlow".
	 */
	private static final String ACTION_GET_EBOOK_ORDERFLOW_V2 = "getOrderFlow";
	private static final String ACTION_APPEND_CART = "appendCart";
	private static final String ACTION_SAVE_EBOOK_PAYMENT = "savePayment";
	private static final String ACTION_SUBMIT_EBOOK_ORDER = "submitOrder";
	
	private SmallBellRechargePayment smallBellRechargePayment;
	private SmallBellRechargePaymentMoney paymentMoney;
	private Handler handler;
	
	public MultiSubmitEbookOrderRequest(SmallBellRechargePayment smallBellRechargePayment, 
			SmallBellRechargePaymentMoney paymentMoney, Handler handler) {
		this.smallBellRechargePayment = smallBellRechargePayment;
		this.paymentMoney = paymentMoney;
		this.handler = handler;
	}
	
	@Override
	public String getPost() {
		// 拼接dependActions参数
		StringBuffer paramsBuffer = new StringBuffer();
		paramsBuffer.append("&field=");
		paramsBuffer.append("{\"dependActions\":[");
		// The first three step strings end with "}," and the last with "}", so these four appends
		// must keep this order, with submitOrder last, for the array to be valid JSON.
		paramsBuffer.append(getParams(ACTION_APPEND_CART));
		paramsBuffer.append(getParams(ACTION_GET_EBOOK_ORDERFLOW_V2));
		paramsBuffer.append(getParams(ACTION_SAVE_EBOOK_PAYMENT));
		paramsBuffer.append(getParams(ACTION_SUBMIT_EBOOK_ORDER));
		paramsBuffer.append("]}");
		return paramsBuffer.toString();
	}
	

	@Override
	public RequestConstant.HttpType getHttpType() {
		return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
	}
	
	
	private String getParams(String action) {
		StringBuilder sb = new StringBuilder();
		// A new AppInfo is made on each call, so the four steps read the channel id four times;
		// values go between quotes as they are, so none may contain a quote or backslash.
		AppInfo appInfo = new AppInfo(DDApplication.getApplication());
		if(ACTION_APPEND_CART.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"");
			sb.append(ACTION_APPEND_CART);
			sb.append("\",");
			sb.append("\"params\":");
			sb.append("{");
			sb.append("\"productIds\":\"");
			// The same product id goes to both appendCart and getOrderFlow.
			sb.append(paymentMoney.getRelationProductId());
			sb.append("\",");
			sb.append("\"oneKeyBuy\":\"");
			sb.append("true");
			sb.append("\",");
			sb.append("\"referType\":\"");
			sb.append("personal");
			sb.append("\",");
			sb.append("\"fromPlatform\":\"");
			sb.append(DangdangConfig.PlatformConfig.getFromPlatform());
			sb.append("\",");
			sb.append("\"orderSource\":\"");
			sb.append(appInfo.getChannelId());
			sb.append("\"},");
			// Only appendCart carries parseParams, naming cartId; the later steps send no cartId
			// of their own.
			sb.append("\"parseParams\":{\"cartId\":\"cartId\"}");
			sb.append("},");
		} else if(ACTION_GET_EBOOK_ORDERFLOW_V2.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"");
			sb.append(ACTION_GET_EBOOK_ORDERFLOW_V2);
			sb.append("\",");
			sb.append("\"params\":");
			sb.append("{");
			sb.append("\"productIds\":\"");
			sb.append(paymentMoney.getRelationProductId());
			sb.append("\",");
			sb.append("\"fromPlatform\":\"");
			sb.append(DangdangConfig.PlatformConfig.getFromPlatform());
			sb.append("\",");
			sb.append("\"orderSource\":\"");
			sb.append(appInfo.getChannelId());
			sb.append("\"}");
			sb.append("},");
		} else if(ACTION_SAVE_EBOOK_PAYMENT.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"");
			sb.append(ACTION_SAVE_EBOOK_PAYMENT);
			sb.append("\",");
			sb.append("\"params\":");
			sb.append("{");
			sb.append("\"fromPlatform\":\"");
			sb.append(DangdangConfig.PlatformConfig.getFromPlatform());
			sb.append("\",");
			sb.append("\"orderSource\":\"");
			sb.append(appInfo.getChannelId());
			sb.append("\"}");
			sb.append("},");
		} else if(ACTION_SUBMIT_EBOOK_ORDER.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"");
			sb.append(ACTION_SUBMIT_EBOOK_ORDER);
			sb.append("\",");
			sb.append("\"params\":");
			sb.append("{");
			sb.append("\"isChargeOrder\":\"");
			// isChargeOrder is "1" here, while MultiSaveAndSubmitEbookRequest sends "0".
			sb.append("1");
			sb.append("\",");
			sb.append("\"fromPlatform\":\"");
			sb.append(DangdangConfig.PlatformConfig.getFromPlatform());
			sb.append("\",");
			sb.append("\"isPaperBook\":\"");
			sb.append("false");
			sb.append("\",");
			sb.append("\"depositPayment\":\"");
			// depositPayment is the only step parameter taken from the SmallBellRechargePayment.
			sb.append(smallBellRechargePayment.getPaymentId());
			sb.append("\",");
			sb.append("\"orderSource\":\"");
			sb.append(appInfo.getChannelId());
			sb.append("\"}");
			sb.append("}");
		}
		return sb.toString();
	}

	@Override
	public String getAction() {
		return "multiAction";
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult res, JSONObject data) {
		SubmitEbookOrderResult orderResult = parse(data);
		if (orderResult == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(orderResult);
		}
	}
	
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult res, JSONObject data) {
		dealRequestDataFail();
	}

	/**
	 * Returns null for a null body, a missing "result" or submitOrder key, an unsuccessful
	 * submitOrder, a missing nested "result" object or any exception; the caller maps every one of
	 * these to message 102.
	 */
	private SubmitEbookOrderResult parse(JSONObject data) {
		try {
			if (data == null) {
				return null;
			}
		
			JSONObject result = data.getJSONObject("result");
			if(result == null || !result.containsKey(ACTION_SUBMIT_EBOOK_ORDER)) {
				return null;
			}
			
			JSONObject submitOrder = result.getJSONObject(ACTION_SUBMIT_EBOOK_ORDER);
			
			// 处理dependActions返回结果
			JSONObject submitOrderResult = (JSONObject) setResponseExpCode(submitOrder.toString());
			if (!isSuccess()) {// 整个请求接口失败
				return null;
			}
			
			JSONObject resultObject = submitOrderResult.getJSONObject("result");
			if (resultObject == null) {
				return null;
			}
			
			SubmitEbookOrderResult orderResult = new SubmitEbookOrderResult();
			// key is read from the object setResponseExpCode returned, while order_id and payable
			// come from its nested "result"; an object
			// {"key":"k","result":{"order_id":"9","payable":1.5}} gives key "k", order_id "9" and
			// payable 1.5.
			orderResult.setKey(submitOrderResult.getString("key"));
			orderResult.setOrder_id(resultObject.getString("order_id"));
			orderResult.setPayable(resultObject.getFloat("payable"));
			return orderResult;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The parameter shadows the inherited result field, hence this.result for the holder sent in
	 * message 101.
	 */
	private void dealRequestDataSuccess(SubmitEbookOrderResult result) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(result);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Message 102 carries the inherited expCode, and is sent only when a Handler exists.
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
