/*
 * Asks the block action for the search_hotwords block and passes its wordList to a Handler in
 * message 101; a failure sends message 102 with the expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SearchHotWordsRequest extends BaseStringRequest{
	
	private Handler handler;
	
	public SearchHotWordsRequest(Handler h) {
		this.handler = h;
	}

	@Override
	public String getAction() {
		return "block";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&code=search_hotwords");
	}

	@Override
	protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject json) {
		if (expCode.getResultStatus()) {
			// The block field is read as text and parsed again, and wordList is handed on as a raw
			// string for the receiver to parse.
			JSONObject blockJson = JSON.parseObject(json.getString("block"));
			String wordList= blockJson.getString("wordList");
			
			// 组装搜索结果并返回
			
			if (handler != null) {
				Message msg = handler.obtainMessage(101);
				this.result.setResult(wordList);
				msg.obj = this.result;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
		// 请求失败
		if (handler != null) {
			// No bundle is attached on failure, only the result carrying the current expCode.
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

}
