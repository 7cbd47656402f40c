/*
 * A Serializable bean for one book in a gift packet. It is used both in PresentListHolder's page
 * list and in each taker's list in PresentDetailSenderVo.
 */
package com.dangdang.reader.domain;

/**
 * A book of a gift packet: the book, who gave or got it and when, and its status (0 not yet taken, 1 taken, 2 given back).
 */
public class ReturnGiveDetailVo implements java.io.Serializable {

	/**
	 * mediaId and saleId are Strings, so they are carried through as received.
	 */
	private String mediaId;
	private String saleId;
	private String title;
	private String authorName;
	private String coverPic;
	private String desc;
	private String nickName;
	/**
	 * getDate is a long; its accessors are getGetDate and setGetDate.
	 */
	private long getDate;
	/**
	 * status is an int that reads 0, the not-yet-taken value, when it was never set.
	 */
	private int status;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
