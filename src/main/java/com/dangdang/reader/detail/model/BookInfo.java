/*
 * Serializable book summary filled by fastjson: each getter and setter pair carries a JSONField
 * name, so JSON keys such as bookImgUrl, editorRecommend or saleId land in fields whose accessor
 * names differ, like getmCoverUrl, getmDigest or getmSaleId. It only holds data with no checks,
 * and numeric fields keep the Java default of zero, except price.
 */
package com.dangdang.reader.detail.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BookInfo
	implements Serializable
{

	public BookInfo()
	{
		// Price starts at -1 instead of 0, so a book whose JSON carries no price field can be told
		// apart from one priced at 0.
		price = -1;
	}

	@JSONField(name = "bookAuthor")
	public String getmAuthor()
	{
		return bookAuthor;
	}

	@JSONField(name = "bookAuthor")
	public void setmAuthor(String s)
	{
		bookAuthor = s;
	}

	@JSONField(name = "bookImgUrl")
	public String getmCoverUrl()
	{
		return bookImgUrl;
	}

	@JSONField(name = "bookImgUrl")
	public void setmCoverUrl(String s)
	{
		bookImgUrl = s;
	}

	@JSONField(name = "bookName")
	public String getmBookName()
	{
		return bookName;
	}

	@JSONField(name = "bookName")
	public void setmBookName(String s)
	{
		bookName = s;
	}

	/**
	 * The JSON key editorRecommend is read and written through the accessor pair named digest, so
	 * renaming these methods leaves the key unchanged.
	 */
	@JSONField(name = "editorRecommend")
	public String getmDigest()
	{
		return editorRecommend;
	}

	@JSONField(name = "editorRecommend")
	public void setmDigest(String s)
	{
		editorRecommend = s;
	}

	@JSONField(name = "productId")
	public long getmProductId()
	{
		return productId;
	}

	@JSONField(name = "productId")
	public void setmProductId(long l)
	{
		productId = l;
	}

	@JSONField(name = "isPaperBook")
	public int getIsPaperBook()
	{
		return isPaperBook;
	}

	@JSONField(name = "isPaperBook")
	public void setIsPaperBook(int i)
	{
		isPaperBook = i;
	}

	@JSONField(name = "mediaType")
	public int getMediaType()
	{
		return mediaType;
	}

	@JSONField(name = "mediaType")
	public void setMediaType(int i)
	{
		mediaType = i;
	}

	@JSONField(name = "price")
	public int getPrice()
	{
		return price;
	}

	@JSONField(name = "price")
	public void setPrice(int i)
	{
		price = i;
	}

	@JSONField(name = "saleId")
	public long getmSaleId()
	{
		return saleId;
	}

	@JSONField(name = "saleId")
	public void setmSaleId(long l)
	{
		saleId = l;
	}

	@JSONField(name = "mediaId")
	public long getmMediaId()
	{
		return mediaId;
	}

	@JSONField(name = "mediaId")
	public void setmMediaId(long l)
	{
		mediaId = l;
	}

	private String bookImgUrl;
	private String bookName;
	private String bookAuthor;
	private String editorRecommend;
	private long productId;
	private int isPaperBook;
	private int mediaType;
	private int price;
	private long saleId;
	private long mediaId;
}
