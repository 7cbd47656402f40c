/*
 * Loads the bookshelf recommendation columns in the range start to end and works out how many new
 * books each column has. A successful reply is parsed into column holders. When the list is not
 * empty, each column is compared with the cached copy of the previous reply, the new counts are
 * saved per column code, and the cache is overwritten with the new reply. The handler always
 * receives message 101 on success, even when parsing gives null or an empty list, and message 102
 * on failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.shelf.domain.ShelfColumnHolder;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class BookShelfColumnRequest extends BaseStringRequest {

    private Handler mHandler;
    private int mStart;
    private int mEnd;
    public static final String ACTION = "bookShelfColumn";

    public BookShelfColumnRequest(Handler handler, int start, int end) {
	this.mHandler = handler;
	this.mStart = start;
	this.mEnd = end;
    }

    @Override
    public String getAction() {
	return ACTION;
    }

    @Override
    public void appendParams(StringBuilder urlBuffer) {
	// Both bounds go into the URL as given; their meaning as a range is set by the server.
	urlBuffer.append("&start=").append(mStart);
	urlBuffer.append("&end=").append(mEnd);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
	if (mHandler != null) {
	    Message msg = mHandler.obtainMessage(101);
	    ArrayList<ShelfColumnHolder> datas = parse(jsonObject);
	    if (datas != null && datas.size() > 0){
	    	// Must run before the cache is written, since it compares against the previous reply
	    	// stored there.
	    	dealNewCount(datas);
	    	// Caches the raw reply so the next request can compare against it.
	    	DangdangFileManager.writeShelfRecommandDataToFile(jsonObject.toString(),
	    			"shelfcache");
	    }
	    this.result.setResult(datas);
	    msg.obj = this.result;
	    mHandler.sendMessage(msg);
	}
    }
    /** 计算栏目内每个列表对应的新书数量 */
    private void dealNewCount(ArrayList<ShelfColumnHolder> newBooks){
    	AppInfo appInfo = new AppInfo(DDApplication.getApplication());
    	// Null when there is no cache yet, in which case the map stays empty and every column
    	// counts all its books as new.
    	ArrayList<ShelfColumnHolder> datas = parse(DangdangFileManager.readShelfRecommandDataFromFile("shelfcache"));
    	HashMap<String, HashSet<String>> oldBooksMap = new HashMap<String, HashSet<String>>();
    	// 把所有老书的信息存入map集合
    	if (datas != null && datas.size() > 0) {
			for(int i=0;i<datas.size();i++){
				// A set, so duplicate ids in a cached column collapse; duplicates in the new list
				// are each counted if absent.
				HashSet<String> mediaIdSet = new HashSet<String>();
				ShelfColumnHolder shelfColumnHolder = datas.get(i);
				for(int j=0;j<shelfColumnHolder.getSaleList().size();j++){
					mediaIdSet.add(shelfColumnHolder.getSaleList().get(j).getMediaList().get(0).getMediaId());
				}
				oldBooksMap .put(shelfColumnHolder.getColumn().getColumnCode(), mediaIdSet);
			}
		}

    	// 计算每个列表的新书数量
    	for(int i=0;i<newBooks.size();i++){
			ShelfColumnHolder holder = newBooks.get(i);
			int newCount = 0;
			// Map集合中还没有当前列表，说明当前列表所有书都是新书
			if (oldBooksMap .containsKey(holder.getColumn().getColumnCode())) {
				HashSet<String> mediaIdSet = oldBooksMap.get(holder.getColumn().getColumnCode());
				for(int j=0;j<holder.getSaleList().size();j++){
					if (!mediaIdSet.contains(holder.getSaleList().get(j).getMediaList().get(0).getMediaId())) {
						newCount++;
					}
				}
			}else {
				newCount = holder.getSaleList().size();
			}
			// Stored per column code and overwritten on every successful load.
			appInfo.setNewCountByColumnCode(holder.getColumn().getColumnCode(), newCount);
		}
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
	if (mHandler != null) {
	    Message msg = mHandler.obtainMessage(102);
	    this.result.setExpCode(expCode);
	    msg.obj = this.result;
	    mHandler.sendMessage(msg);
	}
    }

    /**
     * A null object gives null, a missing "columnList" gives an empty list, and any mapping
     * exception is printed and gives null.
     */
    private ArrayList<ShelfColumnHolder> parse(JSONObject jsonObject) {
	if (jsonObject == null) {
	    return null;
	}
	ArrayList<ShelfColumnHolder> datas = null;
	try {
	    datas = new ArrayList<ShelfColumnHolder>();
	    JSONArray jsonArray = jsonObject.getJSONArray("columnList");
	    if (jsonArray == null) {
		return datas;
	    }
	    for (int i = 0; i < jsonArray.size(); i++) {
		ShelfColumnHolder data = JSON.parseObject(((JSONObject) jsonArray.get(i)).toString(),
			ShelfColumnHolder.class);
		datas.add(data);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    datas = null;
	}
	return datas;
    }
    
    /**
     * An empty or null string gives null; otherwise the text is parsed and passed to the object
     * overload above.
     */
    private ArrayList<ShelfColumnHolder> parse(String localDataStr) {
	    ArrayList<ShelfColumnHolder> datas = null;
	    if (!TextUtils.isEmpty(localDataStr)) {
	    	JSONObject json = JSON.parseObject(localDataStr);
	    	if(json != null){
	    		datas = parse(json);
	    	}
	    }
	    return datas;
	}
}
