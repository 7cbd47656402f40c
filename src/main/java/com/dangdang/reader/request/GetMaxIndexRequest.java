/*
 * Checks the latest chapter index and completion flag for a list of shelf books and persists those
 * that changed. The constructor turns the books' media ids into a bracketed list for the mediaIds
 * parameter and keeps the list itself. On success, setIndex matches the response to those same
 * ShelfBook objects, updates them in place and through ShelfBookDao2, and reports how many
 * changed. The handler receives what 101 with that count in arg1, or what 102 with the inherited
 * result on failure.
 */
package com.dangdang.reader.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GetMaxIndexRequest extends BaseStringRequest {
	private Handler mHandler;
	private String ids;
	private Context mContext;
	private List<ShelfBook> mList;

	public GetMaxIndexRequest(Context context, Handler handler,List<ShelfBook> list){
		this.mHandler = handler;
		// Every id is followed by a comma, so media ids "a" and "b" give "[a,b,]" and an empty
		// list gives "[]". The text then passes through encode.
		StringBuffer buffer = new StringBuffer("[");
		for(ShelfBook book : list ){
			buffer.append(book.getMediaId());
			buffer.append(",");
		}
		buffer.append("]");
		this.ids = encode(buffer.toString());
		this.mList = list;
		this.mContext=context;
	}

	@Override
	public String getAction() {
		return "getMaxIndexOrderByMediaIds";
	}

	@Override
	public void appendParams(StringBuilder url) {
		url.append("&mediaIds=");
		url.append(ids);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject body) {
		if(mHandler != null){
			Message message = mHandler.obtainMessage(102,this.result);
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Indexes the response by mediaId, so a repeated id keeps its last entry. It then compares
	 * each shelf book with its entry, leaving books without an entry untouched. Example: a book at
	 * server index 10 with isFull 0, matched against lastUpdateChapter 12, is set to 12 and
	 * counted. Changed books are written in one updateServerMax call. An exception anywhere
	 * returns 0, even if some books were already changed in memory.
	 */
	private int setIndex(JSONObject body){
		int count = 0 ;
		try {
			List<ShelfBook> changeList = new LinkedList<ShelfBook>();
			JSONArray lastChapters = body.getJSONArray("maxIndexOrderList");
			MaxIndexInfo info;
			Map<String, MaxIndexInfo> map = new HashMap<String, GetMaxIndexRequest.MaxIndexInfo>();
			// 将所有连载到的序胡装到map里面
			for(int i = 0 ; i < lastChapters.size() ; i++){
				JSONObject chapter = lastChapters.getJSONObject(i);
				info = new MaxIndexInfo();
				info.lastChapter = chapter.getIntValue("lastUpdateChapter");
				info.fullFlag = chapter.getIntValue("isFull");
				map.put(chapter.getString("mediaId"), info);
			}
			
			for(ShelfBook book : mList){
				MaxIndexInfo ii = map.get(book.getMediaId());
				if(ii != null){
					// 如果最新的连载到的序号和前面获取的数值不相同，则认为需要更新
					if( book.getServerLastIndexOrder() != ii.lastChapter ||
						book.getIsFull() != ii.fullFlag){
						 changeList.add(book);
						 book.setServerLastIndexOrder(ii.lastChapter);
						 book.setIsFull(ii.fullFlag);
						 }
					}
				}
			
			if(!changeList.isEmpty()){
				ShelfBookDao2.getInstance(mContext).updateServerMax(changeList);
				count = changeList.size();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
 	
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject body) {
		if(mHandler != null){
			Message message = mHandler.obtainMessage(101, this.result);
			message.arg1 = setIndex(body);
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Holds one response entry's lastUpdateChapter and isFull values while the shelf books are
	 * matched.
	 */
	final class MaxIndexInfo{
		int lastChapter;
		int fullFlag;
	}

}
