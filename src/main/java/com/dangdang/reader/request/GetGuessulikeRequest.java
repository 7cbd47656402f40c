/*
 * Requests a range of books and hands the parsed BookListHolder to a handler. start and end travel
 * in getPost, since appendParams adds nothing to the URL. onRequestSuccess maps the whole body to
 * a BookListHolder. A null holder, a null media list or an empty media list takes the same path as
 * a network failure, so dealRequestDataFail posts what code 102. A non-empty list is posted with
 * what 101.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetGuessulikeRequest extends BaseStringRequest{
	private Handler handler;
	public static final String ACTION_GET_GUESS_U_LIKE = "getGuessulike";
	
	private int start;
	private int end;

		 

	public GetGuessulikeRequest( int start, int end, Handler handler) {
		this.start = start;
		this.end = end;
		this.handler = handler;
	}
	
	@Override
	public String getAction() {
		return ACTION_GET_GUESS_U_LIKE;
	}
	 
	@Override
	public void appendParams(StringBuilder url) {}
	
	/**
	 * Example: start 0 and end 9 give "&start=0&end=9".
	 */
	@Override
	public String getPost(){
		StringBuilder sb = new StringBuilder();
		sb.append("&start=").append(start);
		sb.append("&end=").append(end);

		return sb.toString();
	}
	
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject body) {
		BookListHolder mediaListHolder = parser(body);
		if(mediaListHolder == null || mediaListHolder.getMediaList() == null || mediaListHolder.getMediaList().size() == 0){
			dealRequestDataFail();
	    }else{
	    	dealRequestDataSuccess(mediaListHolder);
	    }
	}
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject body) {
		dealRequestDataFail();
	}
 
	
	/**
	 * Returns null for a null body or when fastjson cannot map the body, so the caller folds both
	 * cases into the failure path.
	 */
	private BookListHolder parser(JSONObject body){
		BookListHolder mediaListHolder = null;
		try {
			mediaListHolder = body == null ? null : JSON.parseObject(body.toString(), BookListHolder.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaListHolder;
	}
 
	private void dealRequestDataSuccess(BookListHolder mediaListHolder) {
		if(handler != null){
			Message msg = handler.obtainMessage(101); 
			result.setResult(mediaListHolder);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Does nothing without a handler; otherwise it sends the inherited result carrying expCode.
	 */
	private void dealRequestDataFail() {
		if(handler != null){
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
}
