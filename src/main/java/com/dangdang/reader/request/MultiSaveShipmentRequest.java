/*
 * Saves the chosen shipment for a cart and fetches the payment options that fit it, in one
 * multiAction POST whose JSON body is assembled by hand instead of serialized. getPost joins two
 * step objects from getParams, saveShipment then getPaymentOptions, under dependActions. parse
 * reports only the getPaymentOptions sub-result, as a list of PaymentOptions in message 109. It
 * sends message 110 for a null body, for a response without that sub-result, or for any exception.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.PaymentOptions;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.store.domain.ShipDate;
import com.dangdang.reader.store.domain.ShipmentOptions;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 提交配送方式的信息
 */
public class MultiSaveShipmentRequest extends BaseStringRequest {
	/**
	 * Serves both as the step name in the request and as the response key parse falls back to.
	 */
	public static final String ACTION_SAVE_SHIPMENT      = "saveShipment";
	private Handler            handler;
	private String             cartId;
	private SettleAccountsOrder settleAccountsOrder;
	private ShipmentOptions    shipmentOptions;
	private ShipDate           shipDate;

	public MultiSaveShipmentRequest(String cartId, SettleAccountsOrder settleAccountsOrder,
			ShipmentOptions shipmentOptions, ShipDate shipDate, Handler handler) {
		this.cartId = cartId;
		this.settleAccountsOrder = settleAccountsOrder;
		this.shipmentOptions = shipmentOptions;
		this.shipDate = shipDate;
		this.handler = handler;
	}

	@Override
	public String getPost() {
		// 拼接dependActions参数
		StringBuffer paramsBuffer = new StringBuffer();
		paramsBuffer.append("&field=");
		// The saveShipment text ends with "}," and the getPaymentOptions text with "}", so the two
		// appends must stay in this order for the array to be valid JSON, e.g.
		// {"dependActions":[{...saveShipment...},{...getPaymentOptions...}]}.
		paramsBuffer.append("{\"dependActions\":[");
		paramsBuffer.append(getParams(ACTION_SAVE_SHIPMENT));
		paramsBuffer.append(getParams("getPaymentOptions"));
		paramsBuffer.append("]}");
		return paramsBuffer.toString();
	}
	
	/**
	 * 获取脚本各个action参数的拼凑
	 */
	private String getParams(String action) {
		// Every value is written between double quotes exactly as returned, so none may contain a
		// quote or backslash; an action other than the two known names yields an empty string.
		StringBuilder sb = new StringBuilder();
		if(ACTION_SAVE_SHIPMENT.equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"");
			sb.append(ACTION_SAVE_SHIPMENT);
			sb.append("\",");
			sb.append("\"params\":");
			sb.append("{\"shipType\":\"");
			// shipmentOptions and settleAccountsOrder must be non-null, since their getters are
			// called directly in both branches.
			sb.append(shipmentOptions.getShip_type());
			sb.append("\",");
			// shipDateType is left out when no ShipDate was chosen; with a ShipDate whose key is
			// 2, the text gains "shipDateType":"2",.
			if(getShipDateType() != -1) {// 参数可以为空
				sb.append("\"shipDateType\":\"");
				sb.append(getShipDateType());
				sb.append("\",");
			}
			sb.append("\"pickUpId\":\"");
			sb.append(settleAccountsOrder.getPickUpId());
			sb.append("\",");
			sb.append("\"pickUpTownId\":\"");
			sb.append(settleAccountsOrder.getPickUpTownId());
			sb.append("\",");
			sb.append("\"orderSequenceId\":\"");
			sb.append(settleAccountsOrder.getOrderSequenceId());
			sb.append("\",");
			sb.append("\"cartId\":\"");
			sb.append(cartId);
			sb.append("\",");
			sb.append("\"fromPlatform\":\"");
			sb.append(DangdangConfig.PlatformConfig.getFromPlatform());
			sb.append("\"}");
			sb.append("},");
		}else if("getPaymentOptions".equals(action)) {
			sb.append("{");
			sb.append("\"action\":\"");
			sb.append("getPaymentOptions");
			sb.append("\",");
			sb.append("\"params\":");
			sb.append("{\"shipType\":\"");
			sb.append(shipmentOptions.getShip_type());
			sb.append("\",");
			sb.append("\"orderSequenceId\":\"");
			sb.append(settleAccountsOrder.getOrderSequenceId());
			sb.append("\",");
			sb.append("\"cartId\":\"");
			sb.append(cartId);
			sb.append("\",");
			sb.append("\"fromPlatform\":\"");
			sb.append(DangdangConfig.PlatformConfig.getFromPlatform());
			sb.append("\"}");
			sb.append("}");
		}
		return sb.toString();
	}
	
	/**
	 * 获取用户选择时间的key单位(int型)
	 */
	private int getShipDateType() {
		// -1 stands for no date, so a ShipDate whose own key is -1 is left out as well.
		return shipDate == null ? -1 : shipDate.getKey();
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
		parse(data);
	}
	
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult res, JSONObject data) {
		dealRequestDataFail();
	}

	private void parse(JSONObject data) {
		if (data == null) {
			dealRequestDataFail();
		} else {
			try {
				JSONObject result = data.getJSONObject("result");
				// 判断是请求getPayIds还是saveShipment
				JSONObject getPayIds = result.getJSONObject("getPaymentOptions");
				if(getPayIds == null) {
					/*
					 * 请求结果为saveShipment, 实际不需要处理该结果
					 */
					JSONObject saveShipment = result.getJSONObject(ACTION_SAVE_SHIPMENT);
					// The saveShipment sub-result goes through setResponseExpCode, and its content
					// is otherwise unused before the failure message.
					setResponseExpCode(saveShipment.toString());
					dealRequestDataFail();
				} else {
					/*
					 * 请求结果为getPayIds
					 */
					// 处理GetPayIds返回结果
					JSONObject payIds = (JSONObject) setResponseExpCode(getPayIds.toString());
					if (!isSuccess()) {// 请求失败
						// An unsuccessful getPaymentOptions is still sent as message 109, with a
						// null list, so any handler of 109 must allow for null.
						dealRequestDataSuccess(null);
					}else {
						ArrayList<PaymentOptions> payIdsList = new ArrayList<PaymentOptions>();
						JSONArray payIdsArray = payIds.getJSONArray("payIds");
						// Each payIds element is re-parsed from its text into PaymentOptions; a
						// missing payIds array throws, and the catch reports it as message 110.
						for (int i = 0; i < payIdsArray.size(); i++) {
							String payIdStr = payIdsArray.getJSONObject(i).toString();
							payIdsList.add(JSON.parseObject(payIdStr, PaymentOptions.class));
						}
						dealRequestDataSuccess(payIdsList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dealRequestDataFail();
			}
		}
	}

	/**
	 * Message 109 carries the list in the inherited result object; nothing is sent without a
	 * Handler.
	 */
	private void dealRequestDataSuccess(ArrayList<PaymentOptions> list) {
		if(handler != null){
			Message msg = handler.obtainMessage(109);
			result.setResult(list);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Message 110 carries the inherited expCode; nothing is sent without a Handler.
	 */
	private void dealRequestDataFail() {
		if(handler != null){
			Message msg = handler.obtainMessage(110);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
