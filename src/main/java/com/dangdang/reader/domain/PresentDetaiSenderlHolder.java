/*
 * A Serializable holder for a sent gift packet: the sender's picture, nickname and words, plus one
 * PresentDetailSenderVo per person who took books, each with that person's own book list.
 */
package com.dangdang.reader.domain;

import java.util.List;

/**
 * A gift packet seen by its sender: the sender, the words sent with it and the books.
 */
public class PresentDetaiSenderlHolder implements java.io.Serializable {

	private String custImg;
	private String nickName;
	private String advice;
	/**
	 * mediaList is null until set, and the getter returns the list itself.
	 */
	private List<PresentDetailSenderVo> mediaList;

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

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public List<PresentDetailSenderVo> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<PresentDetailSenderVo> mediaList) {
		this.mediaList = mediaList;
	}

}
