/*
 * Fetches personal book notes and turns each bookNoteInfoList entry into a CardItem of type NOTE.
 * The two constructors fill separate fields: one sets pubId, the time and selfType for
 * appendParams, and the other sets referType, pageNum and a fixed pageSize of 10 for getPost. Both
 * builders always write all their fields, so whatever the chosen constructor leaves unset goes out
 * as 0 or null. Success sends message 101 with the list, plus the bookNo count in a Bundle.
 * Failure attaches the exception code and sends 102.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.base.BaseItem;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

public class GetNoteListRequest extends BaseStringRequest {

	private Handler handler;
	private String pubId;
	private long time;
	private int type;

	private String referType;
	private int pageNum;
	private int pageSize;

	public GetNoteListRequest(Handler handler, String pubId, long time) {
		this.handler = handler;
		// pubId is stored encoded, but the selfType choice below tests the raw argument: an empty
		// or null pubId gives selfType 0, and anything else gives 1.
		this.pubId = encode(pubId);
		this.time = time;
		if (TextUtils.isEmpty(pubId))
			type = 0;
		else
			type = 1;
	}

	public GetNoteListRequest(Handler handler, String referType, int pageNum) {
		this.handler = handler;
		this.referType = referType;
		this.pageNum = pageNum;
		this.pageSize = 10;
	}

	@Override
	public String getAction() {
		return "getPersonalBookNoteInfoList";
	}

	@Override
	public String getPost() {
		StringBuilder post = new StringBuilder();
		post.append("&pageNum=").append(pageNum);
		post.append("&pageSize=").append(pageSize);
		post.append("&referType=").append(referType);
		return post.toString();
	}

	@Override
	public void appendParams(StringBuilder params) {
		params.append("&selfType=");
		params.append(type);
		// pubId is sent only for selfType 1, so a query with no pubId carries only selfType=0 and
		// createTime.
		if (type == 1) {
			params.append("&pubId=");
			params.append(pubId);
		}
		params.append("&createTime=");
		params.append(time);
	}

	private List<CardItem> getList(JSONObject obj) {
		List<CardItem> list = new ArrayList<CardItem>();
		try {
			// When bookNoteInfoList is absent the loop throws, and the catch returns the items
			// gathered so far, which here is an empty list.
			JSONArray array = obj.getJSONArray("bookNoteInfoList");
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				CardItem item = new CardItem();
				// Notes fetched for a given pubId are flagged with isOther.
				if (type == 1)
					item.isOther = true;
				item.author = object.getString("bookAuthor");
				item.cover = object.getString("imgUrl");
				item.bookname = object.getString("bookTitle");
				item.content = object.getString("noteInfo");
				item.sortPage = object.getLongValue("createTime");
				item.count = object.getIntValue("count");
				item.postId = object.getString("noteId");
				item.productId = object.getString("productId");
				item.score = object.getFloatValue("score");
				item.storeDateLong = object.getLongValue("modifyTime");
				item.setType(BaseItem.ItemType.NOTE);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// The base request's exception code is copied into the result so the receiver can tell
			// failure kinds apart.
			this.result.setExpCode(getExpCode());
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(getList(data));
			msg.obj = this.result;
			Bundle bn = new Bundle();
			// getInteger returns a boxed value that putInt unboxes, so this step needs bookNo to
			// be present in the response.
			bn.putInt("count", data.getInteger("bookNo"));
			msg.setData(bn);
			handler.sendMessage(msg);
		}
	}
}
