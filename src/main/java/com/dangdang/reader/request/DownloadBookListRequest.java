/*
 * Fetches the user's book list, passing the encoded customer id as the uId parameter, and flattens
 * the grouped "bookList" response into ShelfBook entries. On success that list is stored in the
 * inherited result and sent as message 101. On failure the result goes out as 102. getBookList
 * moves one book with a positive change time to the front.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadBookListRequest extends BaseStringRequest {
	public static String ACTION = "downloadBookList";
	private String custId;
	private Handler mHandler;

	public DownloadBookListRequest(Handler mHandler, String custId) {
		this.mHandler = mHandler;
		// The id is encoded once here, so appendParams can append it unchanged on every build.
		this.custId = encode(custId);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&uId=").append(custId);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(102,
					result);
			mHandler.sendMessage(msg);
		}

	}

	@SuppressWarnings("unused")
	private List<ShelfGroup> getList(JSONObject json) {
		List<ShelfGroup> groups = new LinkedList<ShelfGroup>();
		try {
			JSONArray groupArray = json.getJSONArray("bookList");
			for (int i = 0; i < groupArray.size(); i++) {
				JSONObject groupObject = groupArray.getJSONObject(i);
				GroupType groupType = new GroupType();
				groupType.setCreateTime(groupObject
						.getLongValue("lastChangeDate"));
				groupType.setName(groupObject.getString("categoryName"));
				ArrayList<ShelfBook> books = new ArrayList<ShelfBook>();
				JSONArray ja = groupObject.getJSONArray("books");
				for (int j = 0; j < ja.size(); j++) {
					JSONObject bookObject = ja.getJSONObject(j);
					ShelfBook b = new ShelfBook();
					b.setCoverPic(bookObject.getString("coverPic"));
					b.setMediaId(bookObject.getString("productId"));
					b.setTitle(bookObject.getString("title"));
					books.add(b);
				}
				groups.add(new ShelfGroup(groupType, books));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	/** 返回一个自动下载文件 的list **/
	private List<ShelfBook> getBookList(JSONObject json) {
		List<ShelfBook> books = new LinkedList<ShelfBook>();
		ShelfBook lastBook = null;
		try {
			JSONArray groupArray = json.getJSONArray("bookList");

			for (int i = 0; i < groupArray.size(); i++) {

				JSONObject groupObject = groupArray.getJSONObject(i);
				JSONArray ja = groupObject.getJSONArray("books");
				for (int j = 0; j < ja.size(); j++) {
					JSONObject bookObject = ja.getJSONObject(j);
					long time = bookObject.getLongValue("lastChangedDate");
					ShelfBook b = new ShelfBook();
					b.setCoverPic(bookObject.getString("coverPic"));
					b.setMediaId(bookObject.getString("productId"));
					b.setTitle(bookObject.getString("title"));
					b.setLastTime(time);
					if (time > 0) {
						if (lastBook != null) {
							books.add(lastBook);
						}
						lastBook =b;
					} else {
						books.add(b);
					}
				}

			}
			//保证最后一次下载的在第一个
			if(lastBook !=null){
				books.add(0, lastBook);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return books;
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(101);
			result.setResult(getBookList(json));
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

	}
}
