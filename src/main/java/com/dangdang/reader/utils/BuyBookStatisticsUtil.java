/*
 * Holds one process-wide record of how the user reached a book. Screens fill it in through the
 * setters, and request builders read it back as URL parameters or as JSON members. Values stay
 * until they are overwritten, so a later request sends whatever was set last.
 */
package com.dangdang.reader.utils;

import android.text.TextUtils;

/**
 * Where the user came to a book from, sent with detail and buy requests for the store's
 * statistics: the way (recommendation, search ...), the kind of list and its id, the row in the
 * list, the search way and the trade type.
 */
public class BuyBookStatisticsUtil {

	private static BuyBookStatisticsUtil instance;

	private String way = "";
	private String showType = "";
	private String showTypeId = "";
	/**
	 * -1 means no row was set, and the row parameter is then left out.
	 */
	private int rowNum = -1;
	private String searchWay = "";
	private String tradeType = "";

	public static synchronized BuyBookStatisticsUtil getInstance() {
		if (instance == null) {
			instance = new BuyBookStatisticsUtil();
		}
		return instance;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		// Every string setter turns null into "", so the builders never append the text "null".
		this.way = way == null ? "" : way;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType == null ? "" : showType;
	}

	public String getShowTypeId() {
		return showTypeId;
	}

	public void setShowTypeId(String showTypeId) {
		this.showTypeId = showTypeId == null ? "" : showTypeId;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public void setSearchWay(String searchWay) {
		this.searchWay = searchWay == null ? "" : searchWay;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType == null ? "" : tradeType;
	}

	/**
	 * The statistics as URL parameters, each starting with "&" ("&way=tuijian&showType=channel"
	 * ...); "" when no way is set.
	 */
	public String getStatisticsParam() {
		// An empty way suppresses all parameters, even when the other fields are set.
		if (TextUtils.isEmpty(way)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Values are appended as they are, without URL encoding. With way "tuijian", showType
		// "channel", showTypeId "12", rowNum 3 and no searchWay, the result is
		// "&way=tuijian&showType=channel&showTypeId=12&rowNum=3".
		sb.append("&way=").append(way);
		sb.append("&showType=").append(showType);
		sb.append("&showTypeId=").append(showTypeId);
		if (rowNum >= 0) {
			sb.append("&rowNum=").append(rowNum);
		}
		if (!TextUtils.isEmpty(searchWay)) {
			sb.append("&searchWay=").append(searchWay);
		}
		return sb.toString();
	}

	/**
	 * The statistics as members of a JSON object, each followed by a comma
	 * ("\"way\":\"tuijian\",\"showType\":\"channel\",..."); "" when no way is set.
	 */
	public String getStatisticsParamJson() {
		// tradeType is in neither output.
		if (TextUtils.isEmpty(way)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("\"way\":\"").append(way).append("\",");
		sb.append("\"showType\":\"").append(showType).append("\",");
		sb.append("\"showTypeId\":\"").append(showTypeId).append("\",");
		if (rowNum >= 0) {
			// rowNum is written as a quoted string, not a number. Every member ends in a comma, so
			// the caller must put at least one member after this text to keep the JSON valid.
			sb.append("\"rowNum\":\"").append(rowNum).append("\",");
		}
		if (!TextUtils.isEmpty(searchWay)) {
			sb.append("\"searchWay\":\"").append(searchWay).append("\",");
		}
		return sb.toString();
	}
}
