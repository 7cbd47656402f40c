/*
 * Saves a user-built list of books as a channel strategy. Title, content, author and description
 * are posted through encode, and the selected books are written by hand into a JSON array in
 * productArray. On success, when the inherited expCode reports a good status, the ids, names,
 * experience and integral from the reply are copied into a Bundle. That Bundle is set as the
 * result of message 101, and failure sends 102 with expCode attached.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class SaveChannelStrategyRequest extends BaseStringRequest {

	private Handler handler;

	private String title;
	private String content;
	private String author;
	private String description;

	/**
	 * Must hold at least one book, because getPost trims the trailing comma with substring(0,
	 * length - 1), which throws on an empty builder.
	 */
	private ArrayList<StrategyBook> productList;

	public SaveChannelStrategyRequest(String title, String content,
									  String author, String description, ArrayList<StrategyBook> productList,
									  Handler handler) {
		this.title = title;
		this.content = content;
		this.author = author;
		this.description = description;
		this.productList = productList;
		this.handler = handler;
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	public String getAction() {
		return "saveChannelStrategy";
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		sb.append("&title=").append(encode(title));
		sb.append("&content=").append(encode(content));
		sb.append("&author=").append(encode(author));
		sb.append("&description=").append(encode(description));
		StringBuilder productData = new StringBuilder();
		// Each book becomes one object followed by a comma. For example, mediaId "m1", saleId "s1"
		// and type "1" give {"mediaId":"m1","saleId":"s1","productId":"m1","type":"1"},. Values
		// are inserted as is, without escaping.
		for(StrategyBook book : productList) {
			productData.append("{\"mediaId\":\"").append(book.getMediaId()).append("\",\"saleId\":\"").append(book.getSaleId());
			productData.append("\",\"productId\":\"").append(book.getMediaId()).append("\",\"type\":\"").append(book.getBookType()).append("\"},");
		}
		// Drops the comma after the last object so the bracketed array stays well-formed, e.g.
		// {...},{...}, becomes {...},{...}.
		productData = new StringBuilder(productData.substring(0, productData.length() - 1));
		sb.append("&productArray=[").append(productData).append("]");
 		return sb.toString();
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		// The reply fields are read only when this status check passes. fastjson's getIntValue
		// yields 0 when experience or integral is missing.
		if(expCode.getResultStatus()) {
			String bookListId = data.getString("bookListId");
			String bookListName = data.getString("bookListName");
			String channelId = data.getString("channelId");
			String channelName = data.getString("channelName");
			int experience = data.getIntValue("experience");
			int integral = data.getIntValue("integral");

			if(handler != null) {
				Message msg = handler.obtainMessage(101);
				Bundle bundle = new Bundle();
				bundle.putString("bookListId", bookListId);
				bundle.putString("bookListName", bookListName);
				bundle.putString("channelId", channelId);
				bundle.putString("channelName", channelName);
				bundle.putInt("experience", experience);
				bundle.putInt("integral", integral);
				this.result.setResult(bundle);
				msg.obj = this.result;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if(handler != null) {
			Message msg = handler.obtainMessage(102);
			// expCode is stored into result before sending so the receiver can read the failure
			// status from msg.obj.
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}


}
