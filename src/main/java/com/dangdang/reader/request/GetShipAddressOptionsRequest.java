/*
 * Fetches the customer's saved shipping addresses and posts them to a Handler. No parameters are
 * sent. onRequestSuccess converts the "result" array into ReceivingAddress objects through parse
 * and posts message 101 with the list in the inherited result. When parse returns null, or when
 * the request fails, it posts 102 with the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * Title:获取收件人的其他联系方式请求
 * Description:获取收件人的其他联系方式.
 */
public class GetShipAddressOptionsRequest extends BaseStringRequest {
	public static final String ACTION_GET_CUST_ADDRESS = "getShipAddressOptions";
	private Handler handler;

	public GetShipAddressOptionsRequest(Handler handler) {
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_GET_CUST_ADDRESS;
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
		ArrayList<ReceivingAddress> addrList = parse(data);
		// parse returns null only for a null response or a parsing error. A response without
		// "result" gives an empty list and is reported as success.
		if (addrList == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(addrList);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		dealRequestDataFail();
	}

	/**
	 * json转实体对象
	 */
	private ArrayList<ReceivingAddress> parse(JSONObject jsonObj) {
		ArrayList<ReceivingAddress> arrayAddress = null;
		try {
			if (jsonObj != null) {
				// The list is created before the array is read, which is why a missing "result"
				// key yields an empty list instead of null.
				arrayAddress = new ArrayList<ReceivingAddress>();
				JSONArray jsontArray = jsonObj.getJSONArray("result");
				if (jsontArray != null) {
					for (int i = 0; i < jsontArray.size(); i++) {
						// Each element must be a JSON object. It is serialized back to text and
						// parsed again into a ReceivingAddress.
						JSONObject obj = (JSONObject) jsontArray.get(i);
						ReceivingAddress addrObj = JSON.parseObject(obj.toString(), ReceivingAddress.class);
						arrayAddress.add(addrObj);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The list is reset to null so that one half-filled before the exception is never
			// delivered, and the caller reports failure instead.
			arrayAddress = null;
		}
		return arrayAddress;
	}

	/**
	 * @param addrList 描述：解析出的地址列表，发送给 handler.
	 */
	private void dealRequestDataSuccess(ArrayList<ReceivingAddress> addrList) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			result.setResult(addrList);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 描述：请求失败时把错误码通知 handler.
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}
