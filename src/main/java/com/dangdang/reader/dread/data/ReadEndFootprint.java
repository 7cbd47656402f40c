/*
 * Footprint entry of type READEND that carries only its add time; content and chapter name are
 * null and both indices are 0.
 */
package com.dangdang.reader.dread.data;

public final class ReadEndFootprint implements IFootprintData
{
	/** 时间 */
	public long addTime;

	@Override
	public long getAddTime()
	{
		return addTime;
	}

	@Override
	public CONTENT_TYPE getContentType()
	{
		return CONTENT_TYPE.READEND;
	}

	@Override
	public String getContent()
	{
		return null;
	}

	@Override
	public int getChapterIndex()
	{
		return 0;
	}

	@Override
	public int getElementIndex()
	{
		return 0;
	}

	@Override
	public String getChapterName()
	{
		return null;
	}

	/**
	 * Compares add times in reverse, so sorting puts newer entries first: time 200 sorts before
	 * 100.
	 */
	@Override
	public int compareTo(IFootprintData data)
	{
		return Long.compare(data.getAddTime(), this.getAddTime());
	}
}
