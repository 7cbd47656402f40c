/*
 * Runs one combined search that asks the server for four result types at once (searchBar,
 * searchMedia, searchDigest, searchChannel) under one keyword and hands them to an Android
 * Handler. getPost packs the four sub-actions into a JSON batch in the post body. onRequestSuccess
 * splits the reply by action name, and each handle method converts its section into a list and
 * records that section's total in a field. The four lists and four totals are then bundled into
 * message 101. A false result status, or a call to onRequestFailed, sends message 102 with only
 * the result and its expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.search.domain.SearchBar;
import com.dangdang.reader.search.domain.SearchChannel;
import com.dangdang.reader.search.domain.SearchDigest;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * The four total counts are state shared between parsing and bundling: each handle method writes
 * its own count, and onRequestSuccess reads all four only after every handle method has run, so a
 * section that is missing, reports a nonzero code or throws early leaves its count as it was, 0
 * for a new request.
 */
public class SearchAllRequest extends BaseStringRequest {

	private String keyword; // 搜索关键字
	private Handler handler;
	
	//记录数据总条数
	private int barTotalCount;
	private int mediaTotalCount;
	private int digestTotalCount;
	private int channelTotalCount;
	
	public SearchAllRequest(String keyword, Handler h) {
		// The keyword goes through the base class encode once here and is then spliced as is
		// between quotes into every sub-action in getPost.
		this.keyword = encode(keyword);
		this.handler = h;
	}

	@Override
	public String getAction() {
		return "multiAction";
	}

	@Override
	public String getPost() {
		// The body has the form field={"noDependActions":[A,B,C,D]}, each letter being an object
		// like {"action":"searchBar","params":{"start":0,"end":3,"keyword":"..."}}.
		StringBuilder postParams = new StringBuilder();
		postParams.append("field=");
		postParams.append("{\"noDependActions\":[");
		appendSearchBarParams(postParams);
		appendSearchMediaParams(postParams);
		appendSearchDigestParams(postParams);
		// The channel fragment must stay last: the other three end with a comma separator and this
		// one does not, so reordering or adding an action means moving that comma.
		appendSearchChannelParams(postParams);
		postParams.append("]}");
		
		return postParams.toString();
	}

	/**
	 * Empty because the keyword and ranges travel in the post body, not as query parameters.
	 */
	@Override
	public void appendParams(StringBuilder sb) {
		
	}
	//搜索书评
	private void appendSearchBarParams(StringBuilder postParams){
		postParams.append("{");
		postParams.append("\"action\":\"searchBar\",");
		// Every section asks for the same fixed window, start 0 and end 3; no caller paging values
		// are used.
		postParams.append("\"params\":{\"start\":0,\"end\":3,");
		postParams.append("\"keyword\":\"" + keyword + "\"}");
		postParams.append("},");
	}
	//搜索媒体
	private void appendSearchMediaParams(StringBuilder postParams){
		postParams.append("{");
		postParams.append("\"action\":\"searchMedia\",");
		postParams.append("\"params\":{\"start\":0,\"end\":3,");
		postParams.append("\"keyword\":\"" + keyword + "\"}");
		postParams.append("},");
	}
	//搜索摘录
	private void appendSearchDigestParams(StringBuilder postParams){
		postParams.append("{");
		postParams.append("\"action\":\"searchDigest\",");
		postParams.append("\"params\":{\"start\":0,\"end\":3,");
		postParams.append("\"keyword\":\"" + keyword + "\"}");
		postParams.append("},");
	}
	//搜索讨论
	private void appendSearchChannelParams(StringBuilder postParams){
		postParams.append("{");
		postParams.append("\"action\":\"searchChannel\",");
		postParams.append("\"params\":{\"start\":0,\"end\":3,");
		postParams.append("\"keyword\":\"" + keyword + "\"}");
		postParams.append("}");
	}

	@Override
	protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject json) {
		// When the result status is false the failure path reports it to the handler.
		if (expCode.getResultStatus()) {
			// The result object is keyed by the action names used in getPost; a missing section
			// comes back as null, which each handle method turns into an empty list.
			JSONObject resultJson = json.getJSONObject("result");
			//搜索书评
			JSONObject searchBarJson = resultJson.getJSONObject("searchBar");
			final ArrayList<SearchBar> searchBarList = handleSearchBarList(searchBarJson);
			//搜索媒体
			JSONObject searchMediaJson = resultJson.getJSONObject("searchMedia");
			final ArrayList<SearchMedia> searchMediaList = handleSearchMediaList(searchMediaJson);
			//搜索摘录
			JSONObject searchDigestJson = resultJson.getJSONObject("searchDigest");
			final ArrayList<SearchDigest> searchDigestList = handleSearchDigestList(searchDigestJson);
			//搜索讨论
			JSONObject searchChannelJson = resultJson.getJSONObject("searchChannel");
			final ArrayList<SearchChannel> searchChannelList = handleSearchChannelList(searchChannelJson);

			//组装搜索结果并返回
			if (handler != null) {
				Message msg = handler.obtainMessage(101);
				Bundle data = new Bundle();
				data.putParcelableArrayList("barList", searchBarList);
				data.putParcelableArrayList("mediaList", searchMediaList);
				data.putParcelableArrayList("digestList", searchDigestList);
				data.putParcelableArrayList("channelList", searchChannelList);
				data.putInt("barTotalCount", barTotalCount);
				data.putInt("mediaTotalCount", mediaTotalCount);
				data.putInt("digestTotalCount", digestTotalCount);
				data.putInt("channelTotalCount", channelTotalCount);
				// msg.obj is the inherited result field, not the result parameter; here the lists
				// and totals ride in the message data bundle, whereas the single-type requests set
				// their bundle on the result itself.
				msg.obj = this.result;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} else {
			onRequestFailed(result, json);
		}
	}
	
	/**
	 * Converts one section into SearchBar items with fastjson getObject. A null section or a
	 * status code other than 0 gives an empty list; any exception, such as a missing status or
	 * data object, is printed and the items added so far are returned.
	 */
	private ArrayList<SearchBar> handleSearchBarList(final JSONObject json){
		ArrayList<SearchBar> searchBarList = new ArrayList<SearchBar>();
		try {
			if (null != json) {
				JSONObject statusJson = json.getJSONObject("status");
				if (statusJson.getInteger("code") == 0) {
					JSONObject dataJson =json.getJSONObject("data");
					JSONArray array = dataJson.getJSONArray("searchBarList");

					if(null != array){
						for (int i=0;i<array.size();i++){
							searchBarList.add(array.getObject(i,SearchBar.class));
						}
					}
					// The total is read after the items, so an exception while converting an item
					// skips this line and leaves barTotalCount unchanged.
					barTotalCount = json.getJSONObject("data").getIntValue("totalCount");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchBarList;
	}
	
	/**
	 * Same steps as handleSearchBarList, with items under searchMediaPaperList and the total going
	 * to mediaTotalCount.
	 */
	private ArrayList<SearchMedia> handleSearchMediaList(final JSONObject json){
		ArrayList<SearchMedia> searchMediaList = new ArrayList<SearchMedia>();
		try {
			if (null != json) {
				JSONObject statusJson = json.getJSONObject("status");
				if (statusJson.getInteger("code") == 0) {
					JSONObject dataJson =json.getJSONObject("data");
					JSONArray array = dataJson.getJSONArray("searchMediaPaperList");

					if(null != array){
						for (int i=0;i<array.size();i++){
							searchMediaList.add(array.getObject(i,SearchMedia.class));
						}
					}
					mediaTotalCount = json.getJSONObject("data").getIntValue("totalCount");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchMediaList;
	}
	
	/**
	 * Same steps, with items under searchDigestList and the total going to digestTotalCount.
	 */
	private ArrayList<SearchDigest> handleSearchDigestList(final JSONObject json){
		ArrayList<SearchDigest> searchDigestList = new ArrayList<SearchDigest>();
		try {
			if (null != json) {
				JSONObject statusJson = json.getJSONObject("status");
				if (statusJson.getInteger("code") == 0) {
					JSONObject dataJson =json.getJSONObject("data");
					JSONArray array = dataJson.getJSONArray("searchDigestList");
					if(null != array){
						for (int i=0;i<array.size();i++){
							searchDigestList.add(array.getObject(i,SearchDigest.class));
						}
					}
					digestTotalCount = json.getJSONObject("data").getIntValue("totalCount");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchDigestList;
	}
	
	/**
	 * Same steps, with items under searchChannelList and the total going to channelTotalCount.
	 */
	private ArrayList<SearchChannel> handleSearchChannelList(final JSONObject json){
		ArrayList<SearchChannel> searchChannelList = new ArrayList<SearchChannel>();
		try {
			if (null != json) {
				JSONObject statusJson = json.getJSONObject("status");
				if (statusJson.getInteger("code") == 0) {
					JSONObject dataJson =json.getJSONObject("data");
					JSONArray array = dataJson.getJSONArray("searchChannelList");
					if(null != array){
						for (int i=0;i<array.size();i++){
							searchChannelList.add(array.getObject(i,SearchChannel.class));
						}
					}
					channelTotalCount = json.getJSONObject("data").getIntValue("totalCount");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchChannelList;
	}
	
	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
		// 请求失败
		if (handler != null) {
			// Unlike the success path, no data bundle is attached; the receiver gets only the
			// result object carrying the current expCode.
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
	

}
