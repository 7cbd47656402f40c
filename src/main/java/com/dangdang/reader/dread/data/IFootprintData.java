/*
 * The contract every footprint entry meets; being Comparable lets bookmarks and notes be sorted
 * together in one list by each class's compareTo.
 */
package com.dangdang.reader.dread.data;

/**
 * One entry on the footprints screen: a bookmark, a note, an underline or the read-end marker.
 */
public interface IFootprintData extends Comparable<IFootprintData> {

	enum CONTENT_TYPE {
		BOOKMARK, NOTE, UNDERLINE, READEND
	}

	long getAddTime();

	CONTENT_TYPE getContentType();

	String getContent();

	int getChapterIndex();

	int getElementIndex();

	String getChapterName();
}
