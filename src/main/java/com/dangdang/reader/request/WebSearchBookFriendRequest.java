/*
 * Posts a URL-encoded searchInput to the webSearchBookFriend action and sends the matches to a
 * Handler. On success, hasNext and each bookFriends entry are turned into roster objects by
 * ImMessageHelper.getDDRosterFromJson and packed into a GetMyBookFriendListRequest.ResultHoder,
 * sent as message 509. Failure sends message 510 with the base request's result. A null Handler
 * receives nothing.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class WebSearchBookFriendRequest extends BaseStringRequest {
	
	private Handler handler ;
	private String searchInput;
	
	public WebSearchBookFriendRequest(Handler handler, String searchInput){
		this.handler = handler ;
		this.searchInput = searchInput;
	}
	
	
	
	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams(){
		StringBuilder params = new StringBuilder() ;
		// The body is built here for getPost and starts with &, so appendParams below adds
		// nothing.
		params.append("&searchInput=").append(encode(searchInput)) ;
		return params.toString() ;
	}

	@Override
	public String getAction() {
		return "webSearchBookFriend" ;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST ;
	}

	@Override
	public void appendParams(StringBuilder params) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
		if( handler != null ){
			GetMyBookFriendListRequest.ResultHoder hoder = new GetMyBookFriendListRequest.ResultHoder();
			
			// getBooleanValue returns false when hasNext is absent.
			hoder.setHasNext( json.getBooleanValue("hasNext"));
			
			JSONArray friends =  json.getJSONArray("bookFriends");
			ArrayList<DDReaderRoster> rosters = new ArrayList<DDReaderRoster>();
			// Rosters keep the server's order; three friends become list entries 0, 1 and 2 in
			// turn.
			for( int i = 0 ; i < friends.size() ; i ++ ){
				JSONObject friend = friends.getJSONObject(i) ;
				DDReaderRoster roster = ImMessageHelper.getDDRosterFromJson(friend);
				
				rosters.add(roster) ;
			}
			hoder.setRosters(rosters);
			
			Message msg = handler.obtainMessage() ;
			msg.what = 509 ;
			msg.obj = hoder ;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
		if( handler != null ){
			// This obtainMessage overload sets what to 510 and obj to the shared result in one
			// call; the raw JSON is not passed on.
			Message msg = handler.obtainMessage(510, this.result) ;
			handler.sendMessage(msg);
		}
	}
	
}
