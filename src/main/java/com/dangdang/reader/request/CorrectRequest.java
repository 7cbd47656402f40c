/*
 * Posts a report to "bookCorrect" with all of its fields in a form body, and tells the caller's
 * handler the outcome. Every field is passed through encode, unlike requests that append ids raw.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * Reports a mistake in a book: where (chapter, start and end index), the text chosen and what the user says about it. The handler gets 101 or 102.
 */
public class CorrectRequest extends BaseStringRequest {

	public static final String ACTION = "bookCorrect";

	private final Handler handler;
	private final String chapterIndex;
	private final String productId;
	private final String chapterName;
	private final String content;
	private final String startIndex;
	private final String endIndex;
	private final String selectedText;

	public CorrectRequest(Handler handler, String chapterIndex, String productId, String chapterName, String content, String startIndex, String endIndex, String selectedText) {
		this.handler = handler;
		this.chapterIndex = chapterIndex;
		this.productId = productId;
		this.chapterName = chapterName;
		this.content = content;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.selectedText = selectedText;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		// The body always holds seven keys, so POST is fixed here rather than left to the base
		// class's choice.
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		// encode turns a null field into an empty value, so every key is always present. Free text
		// such as the selected passage and the user's comment is percent-encoded, so spaces, '&'
		// and '=' in it cannot split the body.
		sb.append("&productId=").append(encode(productId));
		sb.append("&chapterIndex=").append(encode(chapterIndex));
		sb.append("&chapterName=").append(encode(chapterName));
		sb.append("&startIndex=").append(encode(startIndex));
		sb.append("&endIndex=").append(encode(endIndex));
		sb.append("&selectedText=").append(encode(selectedText));
		sb.append("&content=").append(encode(content));
		return sb.toString();
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			// data is passed on as it is, so a null data still reaches the handler as a success.
			result.setResult(data);
			handler.sendMessage(handler.obtainMessage(101, result));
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
