/*
 * Builds the query for the post-list action it shares with MultiOtherPersonalRequest, and parses
 * the answer with that class's getList. The handler gets the cards as result, and the total count
 * in the message's data bundle.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

/**
 * A page of the cards (articles, posts, strategies) a user published, older than lastDate. A null
 * custId asks for the logged-in user's own cards. The handler gets 101 with the list of CardItem
 * and "totalCount" in the message's data, or 102.
 */
public class GetPostListRequest extends BaseStringRequest {

	/**
	 * This class shares its action name with MultiOtherPersonalRequest, whose getList parser it
	 * reuses.
	 */
	public static final String ACTION = MultiOtherPersonalRequest.ACTION_GET_POST_LIST;
	/** pubType values: only articles, only posts, only strategies ("" all). */
	public static final String ARTICLE = "1";
	public static final String POST = "2";
	public static final String STRATEGY = "3";

	private final Handler handler;
	private final String custId;
	private final long lastDate;
	private final String pubType;

	public GetPostListRequest(Handler handler, String custId, long lastDate, String pubType) {
		this.handler = handler;
		this.custId = custId;
		this.lastDate = lastDate;
		// A null pubType becomes "", which the class comment gives as all types.
		this.pubType = pubType == null ? "" : pubType;
	}

	public GetPostListRequest(Handler handler, String custId, long lastDate) {
		this(handler, custId, lastDate, "");
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		// With a custId, the request sends pubId and selfType=1. Without one, it sends only
		// selfType=0 and no pubId.
		if (custId != null) {
			sb.append("&pubId=").append(encode(custId));
			sb.append("&selfType=1");
		} else {
			sb.append("&selfType=0");
		}
		sb.append("&pubType=").append(pubType);
		sb.append("&lastDate=").append(lastDate);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		// A temporary MultiOtherPersonalRequest is built only to reuse its getList parsing, with a
		// selfType that matches the one sent. That request is never sent here.
		List<CardItem> cards = new MultiOtherPersonalRequest(null, custId != null ? 1 : 0, custId).getList(data);
		if (handler != null) {
			result.setResult(cards);
			Message msg = handler.obtainMessage(101, result);
			Bundle bundle = new Bundle();
			// A null data object gives a count of 0. The count travels in the bundle alongside
			// obj.
			bundle.putInt("totalCount", data == null ? 0 : data.getIntValue("totalCount"));
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			result.setExpCode(expCode);
			handler.sendMessage(handler.obtainMessage(102, result));
		}
	}
}
