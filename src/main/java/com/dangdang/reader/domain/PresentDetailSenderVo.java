/*
 * A Serializable record of one taker within a gift packet. It sits in the sender holder's list and
 * carries the books that taker got as ReturnGiveDetailVo entries.
 */
package com.dangdang.reader.domain;

import java.util.List;

/**
 * Who took books of a gift packet, when, and which books.
 */
public class PresentDetailSenderVo implements java.io.Serializable {

	private String custId;
	private String custImg;
	private String nickName;
	/**
	 * getDate is held as a long, and its accessors are named getGetDate and setGetDate after it.
	 */
	private long getDate;
	private List<ReturnGiveDetailVo> mediaList;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCustImg() {
		return custImg;
	}

	public void setCustImg(String custImg) {
		this.custImg = custImg;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getGetDate() {
		return getDate;
	}

	public void setGetDate(long getDate) {
		this.getDate = getDate;
	}

	public List<ReturnGiveDetailVo> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<ReturnGiveDetailVo> mediaList) {
		this.mediaList = mediaList;
	}

}
