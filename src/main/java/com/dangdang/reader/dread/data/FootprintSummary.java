/*
 * Collects a book's footprint entries in insertion order and counts bookmarks and notes as they
 * are added. Other footprint types are stored but counted in neither total.
 */
package com.dangdang.reader.dread.data;

import java.util.ArrayList;
import java.util.List;

public final class FootprintSummary
{
	/** 书 id */
	public String bookId;
	public List<IFootprintData> footprints;
	public int noteCount; // 书摘/笔记数目
	public int bookmarkCount; // 书签数目

	public FootprintSummary()
	{
		footprints = new ArrayList<IFootprintData>();
	}

	public final void addData(IFootprintData data)
	{
		footprints.add(data);
		// The counts change only here, so entries added to footprints directly are not counted.
		if (data instanceof BookMark)
			bookmarkCount++;
		else if (data instanceof BookNote)
			noteCount++;
	}

	public final String getNotesCountStr()
	{
		return String.valueOf(noteCount);
	}

	public final String getBookmarksCountStr()
	{
		return String.valueOf(bookmarkCount);
	}
}
