/*
 * Fetches one page of channel entries for a subId and an optional customer ID, and turns the
 * "channelList" array into OrderItem objects for a Handler. appendParams adds the query
 * parameters. onRequestSuccess builds the list through getList and sends it with message 101, with
 * the "total" count in arg1. onRequestFailed sends message 102 with the inherited result as it
 * stands.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.OrderItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取专辑列表的请求
 * 
 */
public class GetOrderListRequest extends BaseStringRequest {
	public static final String ACTION = "myChannelList";
	/**
	 * Fixed page size sent with every request; this class sends no page index.
	 */
	private final int pageSize = 20;
	private long subId;
	private String custId;
	private Handler handler;

	public GetOrderListRequest(Handler handler, long subId, String custId) {
		super();
		this.handler = handler;
		this.subId = subId;
		// Encoded once here with the inherited encode, so appendParams appends the stored value
		// unchanged.
		this.custId = encode(custId);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder param) {
		param.append("&subId=");
		param.append(subId);
		param.append("&pageSize=");
		param.append(pageSize);
		// An empty or null customer ID leaves the custId parameter out entirely.
		if (!TextUtils.isEmpty(custId)) {
			param.append("&custId=");
			param.append(custId);
		}
	}

	/**
	 * Never returns null: if "channelList" is missing or an entry fails to read, the exception is
	 * caught and the items collected so far are returned, so the list may be empty or partial.
	 */
	private List<OrderItem> getList(JSONObject json) {
		List<OrderItem> list = new LinkedList<OrderItem>();
		try {
			JSONArray jsonArr = json.getJSONArray("channelList");
			int length = jsonArr.size();
			for (int i = 0; i < length; i++) {
				OrderItem orderItem = new OrderItem();
				JSONObject item = jsonArr.getJSONObject(i);
				orderItem.id = item.getString("channelId");
				orderItem.createDate = item.getLongValue("createDate");
				orderItem.subId = item.getLongValue("subId");
				orderItem.des = item.getString("description");
				orderItem.title = item.getString("title");
				orderItem.status = item.getString("shelfStatus");
				orderItem.icon = item.getString("icon");
				orderItem.isMine = item.getIntValue("isMine");
				list.add(orderItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) {
		if (handler != null) {
			Message m = handler.obtainMessage(102);
			m.obj = result;
			handler.sendMessage(m);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json) {
		if (handler != null) {
			Message m = handler.obtainMessage(101);
			result.setResult(getList(json));
			m.obj = result;
			// getIntValue yields 0 when "total" is absent, so arg1 can be 0 even while the list
			// holds items.
			m.arg1 = json.getIntValue("total");
			handler.sendMessage(m);
		}
	}
}
