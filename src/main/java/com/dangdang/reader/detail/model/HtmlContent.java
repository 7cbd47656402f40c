/*
 * Serializable pair of an int content type and a content string, set together by the only
 * constructor and changeable afterwards through the setters.
 */
package com.dangdang.reader.detail.model;

import java.io.Serializable;

public class HtmlContent
	implements Serializable
{

	public HtmlContent(int i, String s)
	{
		mType = i;
		mContent = s;
	}

	public int getmType()
	{
		return mType;
	}

	public void setmType(int i)
	{
		mType = i;
	}

	public String getmContent()
	{
		return mContent;
	}

	public void setmContent(String s)
	{
		mContent = s;
	}

	private int mType;
	private String mContent;
}
