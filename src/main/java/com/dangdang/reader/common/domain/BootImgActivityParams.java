/*
 * A mutable bean whose type is fixed at construction, while every other field is set afterwards
 * through setters. Which fields matter depends on the type; fields that a type doesn't use keep
 * their defaults of null or 0.
 */
package com.dangdang.reader.common.domain;

/**
 * Where the start page picture leads when tapped: type 1 a web page (title, url), 2 a book (media type, sale id, media id), 3 a channel, 4 a bar; subject id is the activity column.
 */
public class BootImgActivityParams implements java.io.Serializable {

	private String title;
	private String url;
	private String subjectId;
	private int mediaType;
	private String saleId;
	private String mediaId;
	private String channelId;
	private String barId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getBarId() {
		return barId;
	}

	public void setBarId(String barId) {
		this.barId = barId;
	}

	/**
	 * Final and set only in the constructor. There is no no-arg constructor, so a mapper cannot
	 * create the object without a type.
	 */
	private final int type;

	public BootImgActivityParams(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
