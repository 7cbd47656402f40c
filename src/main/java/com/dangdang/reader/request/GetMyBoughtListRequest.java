/*
 * Loads the user's bought books over HTTPS in pages of 20 and turns the boughtList array into
 * ShelfBook entries. appendParams derives the end of the range from start and pageSize and adds
 * the platform value. onRequestSuccess sends message 101, with the list in the inherited result
 * and the server's total in arg1. onRequestFailed sends message 102 with the result unchanged.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

public class GetMyBoughtListRequest extends BaseStringRequest {

	private Handler handler;
	private int start;
	/**
	 * Fixed page size; the range sent always spans start to start plus this value.
	 */
	private int pageSize = 20;

	public GetMyBoughtListRequest(Handler handler, int start) {
		this.handler = handler;
		this.start = start;
	}

	@Override
	public String getAction() {
		return "getMyBoughtList";
	}

	@Override
	public RequestConstant.HttpType getHttpType() {
		return RequestConstant.HttpType.HTTPS;
	}

	@Override
	public void appendParams(StringBuilder params) {
		params.append("&start=");
		params.append(start);
		params.append("&end=");
		// end is start + pageSize, so start=40 requests the range 40 to 60.
		params.append(start + pageSize);
		params.append("&fromPaltform=" + DangdangConfig.PlatformConfig.getFromPaltformNoDevice());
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
			// total falls back to 0 when absent; arg1 carries the overall count so the receiver
			// can page without opening the result.
			msg.arg1 = data.getIntValue("total");
			this.result.setResult(getList(data));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private List<ShelfBook> getList(JSONObject obj) {
		List<ShelfBook> list = new LinkedList<ShelfBook>();
		try {
			// A missing boughtList leaves array null and the loop throws, so the catch returns
			// what was collected, here an empty list.
			JSONArray array = obj.getJSONArray("boughtList");
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				ShelfBook item = new ShelfBook();
				item.setMediaId(object.getString("mediaId"));
				item.setSaleId(object.getString("saleId"));
				item.setTitle(object.getString("mediaTitle"));
				item.setAuthorPenname(object.getString("authorPenName"));
				item.setDescs(object.getString("mediaDescs"));
				item.setCoverPic(object.getString("mediaCoverPic"));
				item.setBoughtId(object.getString("boughtId"));
				// wholeFlag 0, and also a missing wholeFlag since getIntValue gives 0, maps to
				// BOOK_TYPE_IS_FULL_NO; any other value maps to BOOK_TYPE_NOT_NOVEL.
				if (object.getIntValue("wholeFlag") == 0)
					item.setBookType(ShelfBook.BookType.BOOK_TYPE_IS_FULL_NO);
				else
					item.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
