/*
 * Fetches one page of media for a keyword, optionally narrowed by type, category path, ranking,
 * sort direction and a monthly flag, and reports to a Handler. appendParams turns the
 * constructor's values into query parameters and leaves out any still at its "none" default.
 * onRequestSuccess gathers the media list, the categories and the monthly media list into a bundle
 * tagged with a searchType derived from stype, then sends message 101. onRequestFailed sends 102
 * with the same tag and the start.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.search.domain.Category;
import com.dangdang.reader.search.domain.SearchMedia;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;

public class SearchMediaRequest extends BaseStringRequest{

	private String keyword; // 搜索关键字
	private Handler handler;
	private int start;
	private int end;
	private String stype;	//方式search/media:搜索全部媒体
							//方式search/media&stype=paper:搜索报刊媒体
	private String catPath;
	/**
	 * rankType and ascOrDesc default to -1, the RANK_TYPE_NONE and ORDER_NONE values that
	 * appendParams leaves out; the shorter constructor keeps these defaults along with a null
	 * catPath and isMonthly false.
	 */
	private int rankType = -1;
	private int ascOrDesc = -1;
	private boolean isMonthly = false;
	public static final int RANK_TYPE_SALE_VOLUME = 1;
	public static final int RANK_TYPE_PRICE = 2;
	public static final int RANK_TYPE_TIME = 3;
	public static final int RANK_TYPE_NONE = -1;
	public static final int ORDER_DESC = 0;
	public static final int ORDER_ASC = 1;
	public static final int ORDER_NONE = -1;
	
	public SearchMediaRequest(String keyword, int start, int end, String stype, Handler h) {
		this.keyword = encode(keyword);
		this.handler = h;
		this.start = start;
		this.end = end;
		this.stype = stype;
	}
	
	/**
	 * @param ascOrDesc
	 * 0降序，1升序，-1默认排序
	 */
	public SearchMediaRequest(String keyword, int start, int end, String stype, String catPath, int rankType,int ascOrDesc, boolean isMonthly, Handler h) {
		this.keyword = encode(keyword);
		this.handler = h;
		this.start = start;
		this.end = end;
		this.stype = stype;
		this.catPath = catPath;
		this.rankType = rankType;
		this.ascOrDesc = ascOrDesc;
		this.isMonthly = isMonthly;
	}

	@Override
	public String getAction() {
		return "searchMedia";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&keyword=").append(keyword);
		sb.append("&start=").append(start);
		sb.append("&end=").append(end);
		if(!StringUtil.isEmpty(stype)){
			// VIP in any letter case is sent as stype=media; any other non-empty value is sent as
			// is, so paper gives &stype=paper.
			if(stype.equalsIgnoreCase("VIP")){
				sb.append("&stype=media");
			}else
				sb.append("&stype=").append(stype);
		}
		// enable_f=1 is added to every request, whatever the other options.
		sb.append("&enable_f=1");
		// A null catPath, or "all" in any case, sends no category filter; the same test decides
		// below whether categories are returned.
		if(catPath!= null && !catPath.equalsIgnoreCase("all")){
			sb.append("&cat_path=").append(catPath);
		}
		if(rankType != RANK_TYPE_NONE ){
			sb.append("&rankType=").append(rankType);
		}
		if(ascOrDesc != ORDER_NONE){
			sb.append("&ascOrDesc=").append(ascOrDesc);
		}
		// Monthly is sent only as isMonthly=1; false adds nothing.
		if(isMonthly){
			sb.append("&isMonthly=").append(1);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject json) {
		if (expCode.getResultStatus()) {
			int totalCount=json.getIntValue("totalCount");
			JSONArray jsonArray=json.getJSONArray("searchMediaPaperList");
			ArrayList<SearchMedia> dataList = new ArrayList<SearchMedia>();
			// A missing or empty searchMediaPaperList gives an empty list rather than an error.
			if(jsonArray!=null && jsonArray.size()!=0){
				for(int i=0;i<jsonArray.size();i++){
					SearchMedia media= jsonArray.getObject(i, SearchMedia.class);
					dataList.add(media);
				}
			}
			ArrayList<Category> catList = new ArrayList<Category>();
			// If parsing the categories throws, the error is logged and the empty list stays, so
			// the bundle still gets a list.
			try {
				 catList = new ArrayList<Category>(JSON.parseArray(json.getString("categories"), Category.class));
			} catch (Exception e) {
				LogM.e(TAG,e.toString());
			}
			// The monthly list uses the same fallback: on any parse exception it stays empty and
			// the error is logged.
			ArrayList<SearchMedia> monthlyMediaList = new ArrayList<SearchMedia>();
			try {
				monthlyMediaList = new ArrayList<SearchMedia>(JSON.parseArray(json.getString("monthlyMediaList"), SearchMedia.class));
			} catch (Exception e) {
				LogM.e(TAG,e.toString());
			}
			int monthlyMediaTotalCount= json.getIntValue("monthlyMediaTotalCount");
			
			// 组装搜索结果并返回
			if (handler != null) {
				Message msg = handler.obtainMessage(101);
				Bundle data = new Bundle();
				data.putParcelableArrayList("dataList", dataList);
				// With a category filter the bundle gets a null catList; without one,
				// Category.CATEGORY_ALL is put first, so the reply's categories shift one
				// position, e.g. two categories become three entries.
				if(catPath!= null && !catPath.equalsIgnoreCase("all")){
					data.putParcelableArrayList("catList", null);
				}else{
					catList.add(0, Category.CATEGORY_ALL);
					data.putParcelableArrayList("catList", catList);
				}
				data.putParcelableArrayList("monthlyMediaList", monthlyMediaList);
				data.putInt("monthlyMediaTotalCount", monthlyMediaTotalCount);
				data.putInt("totalCount", totalCount);
				data.putInt("start", start);
				// The tag comes from stype: "paper" gives 5, exactly "VIP" gives 6, anything else
				// including null gives 1, so a lowercase "vip" is sent as stype=media above but
				// tagged 1 here.
				if(stype!=null && stype.equals("paper")){
					data.putInt("searchType", 5); //方式0：混合混排
												  //方式1：媒体
												  //方式2：讨论
												  //方式3：摘录
												  //方式4：书评
												  //方式5：报刊
												  //方式6：VIP
				}else if(stype != null && stype.equals("VIP")) {
					data.putInt("searchType", 6); //方式0：混合混排
												  //方式1：媒体
												  //    2：讨论
												  //    3：摘录
												  //    4：书评
												  //    5：报刊
												  //    6：VIP
				}else{
					data.putInt("searchType", 1); 
				}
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
			this.result.setExpCode(expCode); 
			Bundle data = new Bundle();
			data.putInt("start", start);
			// The failure path uses the same stype mapping, so both paths tag the result alike.
			if(stype!=null && stype.equals("paper")){
				data.putInt("searchType", 5); //方式0：混合混排
											  //方式1：媒体
											  //方式2：讨论
											  //方式3：摘录
											  //方式4：书评
											  //方式5：报刊
			}else if(stype != null && stype.equals("VIP")){
				data.putInt("searchType", 6); //方式0：混合混排
											  //方式1：媒体
											  //方式2：讨论
											  //方式3：摘录
											  //方式4：书评
											  //方式5：报刊
											  //方式6：VIP
			}else{
				data.putInt("searchType", 1);
			}
			this.result.setResult(data);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
	

}
