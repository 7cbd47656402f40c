/*
 * A Serializable carrier with public fields only. Which fields matter depends on type: saleId,
 * bookName and bookType for books, channelId for channels, and h5Title and h5Url for H5 pages.
 */
package com.dangdang.reader.domain;

import java.io.Serializable;

/**
 * What is shared into a bar: its kind (type: 41/42/50 a book, 44/49 a channel, 48 an H5 page ...),
 * the id of the thing shared, its title, picture and text, and the user's words.
 */
public class Share2BarData implements Serializable {
	public int type;
	public String id;
	public String title;
	public String content;
	public String image;
	public String word;
	public String saleId;
	public String bookName;
	public int bookType;
	public String channelId;
	public int source;
	public String h5Title;
	public String h5Url;
	public int isReShare;
}
