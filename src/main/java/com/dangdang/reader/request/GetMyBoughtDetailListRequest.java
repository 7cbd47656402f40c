/*
 * Requests the detail lines of one bought record over HTTPS and turns the boughtDetailList array
 * into EBookBoughtItem objects. appendParams puts the bought id and the start/end range on the
 * query. The parsed list is stored in the inherited result and sent to the Handler as message 101,
 * while a failed request sends the result as message 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.EBookBoughtItem;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

public class GetMyBoughtDetailListRequest extends BaseStringRequest {

	private Handler handler;
	private String id;
	private int start;
	private int end;

	public GetMyBoughtDetailListRequest(Handler handler, String id, int start, int end) {
		this.handler = handler;
		this.id = id;
		this.start = start;
		this.end = end;
	}

	@Override
	public String getAction() {
		return "getMyBoughtDetailList";
	}

	@Override
	public RequestConstant.HttpType getHttpType() {
		return RequestConstant.HttpType.HTTPS;
	}

	@Override
	public void appendParams(StringBuilder params) {
		params.append("&boughtId=");
		params.append(id);
		params.append("&start=");
		// A negative start or end is written with an empty value, so start=-1, end=20 gives
		// &start=&end=20 rather than a negative bound.
		if (start >= 0) {
			params.append(start);
		}
		params.append("&end=");
		if (end >= 0) {
			params.append(end);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(getList(data));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private List<EBookBoughtItem> getList(JSONObject obj) {
		List<EBookBoughtItem> list = new LinkedList<EBookBoughtItem>();
		// If boughtDetailList is missing, getJSONArray returns null and the size call throws, so
		// the catch returns the empty list; an entry that fails midway keeps the items already
		// added before it.
		try {
			JSONArray array = obj.getJSONArray("boughtDetailList");
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);

				EBookBoughtItem item = new EBookBoughtItem();
				item.time = object.getLongValue("orderTime");
				item.title = object.getString("orderContent");
				item.orderType = object.getIntValue("orderType");
				item.price = object.getString("unitPrice");
				// The payment fields are read with getIntValue, so any that are absent become 0
				// instead of failing the item.
				item.gold = object.getIntValue("payMainPrice");
				item.silver = object.getIntValue("paySubPrice");
				item.other = object.getIntValue("otherPrice");
				item.orderNo = object.getString("orderNo");
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
