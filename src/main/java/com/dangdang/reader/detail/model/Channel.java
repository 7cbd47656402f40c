/*
 * Plain serializable channel record with id, title, icon, description and an int ownership flag.
 * It has no JSONField annotations, so fastjson maps keys by the accessor names.
 */
package com.dangdang.reader.detail.model;

import java.io.Serializable;

public class Channel
	implements Serializable
{

	public Channel()
	{
	}

	public String getChannelTitle()
	{
		return channelTitle;
	}

	public void setChannelTitle(String s)
	{
		channelTitle = s;
	}

	public String getChannelIcon()
	{
		return channelIcon;
	}

	public void setChannelIcon(String s)
	{
		channelIcon = s;
	}

	public String getChannelDesc()
	{
		return channelDesc;
	}

	public void setChannelDesc(String s)
	{
		channelDesc = s;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String s)
	{
		channelId = s;
	}

	public int getIsOwner()
	{
		return isOwner;
	}

	public void setIsOwner(int i)
	{
		isOwner = i;
	}

	/**
	 * Channel ids are strings, matching the channel id kept by ChapterInfo.
	 */
	private String channelId;
	private String channelTitle;
	private String channelIcon;
	private String channelDesc;
	private int isOwner;
}
