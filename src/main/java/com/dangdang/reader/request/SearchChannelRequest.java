/*
 * Fetches one page of searchChannel results for a keyword, between the caller's start and end, and
 * reports to a Handler. appendParams puts keyword, start and end on the query string.
 * onRequestSuccess converts searchChannelList into SearchChannel items and sends message 101 with
 * a bundle set as the result. onRequestFailed sends 102 with the expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.search.domain.SearchChannel;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class SearchChannelRequest extends BaseStringRequest{

	private String keyword; // 搜索关键字
	private Handler handler;
	private int start;
	private int end;
	
	public SearchChannelRequest(String keyword, int start, int end, Handler h) {
		this.keyword = encode(keyword);
		this.start = start;
		this.end = end;
		this.handler = h;
	}

	@Override
	public String getAction() {
		return "searchChannel";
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
			JSONArray DDJsonArray=json.getJSONArray("searchChannelList");
			int totalCount=json.getIntValue("totalCount");
			ArrayList<SearchChannel> dataList = new ArrayList<SearchChannel>();

			for(int i=0;i<DDJsonArray.size();i++){
				SearchChannel bar= DDJsonArray.getObject(i, SearchChannel.class);
				dataList.add(bar);
			}

			// 组装搜索结果并返回
			if (handler != null) {
				Message msg = handler.obtainMessage(101);
				Bundle data = new Bundle();
				data.putParcelableArrayList("dataList", dataList);
				data.putInt("totalCount", totalCount);
				data.putInt("start", start);
				// Tag 2 is also set on the failure path, so either message carries the same type
				// together with the start it was asked for.
				data.putInt("searchType", 2); //方式0：混合混排
											  //方式1：媒体
											  //方式2：讨论
											  //方式3：摘录
											  //方式4：书评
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
			Message msg = handler.obtainMessage(102);
			// The failure bundle holds only start and searchType, with no list or totalCount.
			Bundle data = new Bundle();
			data.putInt("start", start);
			data.putInt("searchType", 2); //方式0：混合混排
										  //方式1：媒体
										  //方式2：讨论
										  //方式3：摘录
										  //方式4：书评
			this.result.setResult(data);
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
	
	

}
