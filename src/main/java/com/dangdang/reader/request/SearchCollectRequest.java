/*
 * Fetches one page of media matching a keyword through the searchStore action and reports to a
 * Handler. Keyword, start and end go on the query string. A successful reply's
 * searchMediaPaperList becomes SearchMedia items, sent as message 101 with totalCount and start. A
 * failure sends 102 with the expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class SearchCollectRequest extends BaseStringRequest {

	private String keyword; // 搜索关键字
	private Handler handler;
	private int start;
	private int end;
	
	public SearchCollectRequest(String keyword, int start, int end, Handler h) {
		this.keyword = encode(keyword);
		this.handler = h;
		this.start = start;
		this.end = end;
	}

	@Override
	public String getAction() {
		return "searchStore";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		// The keyword was encoded in the constructor; start and end are sent unchanged.
		sb.append("&keyword=").append(keyword);
		sb.append("&start=").append(start);
		sb.append("&end=").append(end);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject json) {
		// When the result status is false, nothing is sent to the handler from here.
		if (expCode.getResultStatus()) {
			JSONArray jsonArray=json.getJSONArray("searchMediaPaperList");
			int totalCount=json.getIntValue("totalCount");
			ArrayList<SearchMedia> dataList = new ArrayList<SearchMedia>();
			
			for(int i=0;i<jsonArray.size();i++){
				SearchMedia mMedia = jsonArray.getObject(i, SearchMedia.class);
				dataList.add(mMedia);
			}
			
			// 组装搜索结果并返回
			if (handler != null) {
				Message msg = handler.obtainMessage(101);
				Bundle data = new Bundle();
				data.putParcelableArrayList("dataList", dataList);
				data.putInt("totalCount", totalCount);
				// This bundle has no searchType entry, unlike the other single-type search
				// requests.
				data.putInt("start", start);
				this.result.setResult(data);
				msg.obj = this.result;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
		// 请求失败
		if (handler != null) {
			// The failure message carries no bundle, so start is not echoed back here.
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(expCode); 
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
	

}
