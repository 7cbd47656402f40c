/*
 * Serializable chapter reference keyed by a long id, with an optional name, channel id and image
 * URL.
 */
package com.dangdang.reader.detail.model;

import java.io.Serializable;

public class ChapterInfo
	implements Serializable
{

	public ChapterInfo()
	{
	}

	/**
	 * Id-only form; the name, channel id and image URL stay null until set.
	 */
	public ChapterInfo(long l)
	{
		mChapterId = l;
	}

	/**
	 * Takes the id, channel id and image URL in that order; the chapter name is left null.
	 */
	public ChapterInfo(long l, String s, String s1)
	{
		mChapterId = l;
		mChannelId = s;
		mImgUrl = s1;
	}

	public long getmChapterId()
	{
		return mChapterId;
	}

	public void setmChapterId(long l)
	{
		mChapterId = l;
	}

	public String getmChapterName()
	{
		return mChapterName;
	}

	public void setmChapterName(String s)
	{
		mChapterName = s;
	}

	public String getmChannelId()
	{
		return mChannelId;
	}

	public void setmChannelId(String s)
	{
		mChannelId = s;
	}

	public String getmImgUrl()
	{
		return mImgUrl;
	}

	public void setmImgUrl(String s)
	{
		mImgUrl = s;
	}

	private static final long serialVersionUID = 1L;
	private long mChapterId;
	private String mChapterName;
	private String mChannelId;
	private String mImgUrl;
}
