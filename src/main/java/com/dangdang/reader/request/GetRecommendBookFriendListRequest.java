/*
 * Fetches recommended book friends for a latitude and longitude, starting at an offset, and posts
 * them to a Handler. getPost sends lat, lng, start and a fixed limit. onRequestSuccess turns each
 * element of "recommendBookFriends" into a DDReaderRoster through ImMessageHelper, wraps the list
 * in GetMyBookFriendListRequest.ResultHoder and sends it as message 507. onRequestFailed sends 508
 * with the inherited result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetRecommendBookFriendListRequest extends BaseStringRequest {
	public static final String ACT_OLD = "old";
	public static final String ACT_NEW = "new";
	private Handler mHandler;
	private int start = 0;
	/**
	 * The page size is fixed at 10 and cannot be set through the constructor.
	 */
	private String limit = "10";
	private String lat;
	private String lng;
	public GetRecommendBookFriendListRequest(Handler mHandler, String lat, String lng, int start) {
		this.mHandler = mHandler;
		this.start = start;
		this.lat = lat;
		this.lng = lng;
	}
	@Override
	public String getPost() {
		return getParams();
	}
	private String getParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("&lat=" + lat);
		sb.append("&lng=" + lng);
		sb.append("&start=" + start);
		sb.append("&limit=" + limit);
		return sb.toString();
	}
	@Override
	public String getAction() {
		return "recommendBookFriendList";
	}
	@Override
	public void appendParams(StringBuilder sb) {
	}
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if(mHandler != null){
			// No error code is copied into result before this message is sent.
			Message msg = mHandler.obtainMessage(508, this.result);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		if(mHandler != null){
			GetMyBookFriendListRequest.ResultHoder resultHoder = new GetMyBookFriendListRequest.ResultHoder();
			// A response without "recommendBookFriends" leaves array null and yields an empty
			// roster list.
			JSONArray array = data.getJSONArray("recommendBookFriends");
			ArrayList<DDReaderRoster> rosters = new ArrayList<DDReaderRoster>();
			for (int i = 0; array != null && i < array.size(); i++) {
				JSONObject json = array.getJSONObject(i);
				DDReaderRoster roster = ImMessageHelper.getDDRosterFromJson(json);
				rosters.add(roster);
			}
			resultHoder.setRosters(rosters);

			// The message object is the roster holder itself, not the inherited result, so
			// receivers of 507 and 508 get different object types in msg.obj.
			Message msg = mHandler.obtainMessage();
			msg.what = 507;
			msg.obj = resultHoder;
			mHandler.sendMessage(msg);

		}
	}
}
