/*
 * Plain bookmark record with public fields that also appears as a footprint through
 * IFootprintData. Its mark time is the add time used for sorting, its mark text is the content,
 * and its chapter and element indexes give the place to jump to.
 */
package com.dangdang.reader.dread.data;

/**
 * A bookmark of an EPUB/TXT book: the page is kept as chapter and element index.
 */
public class BookMark implements IFootprintData {

	public String pId;
	public int isBought;
	public String bookPath;
	public int chapterIndex;
	public int elementIndex;
	public String chapterName;
	public long markTime;
	public String markText;
	/** "1" kept, "3" deleted. */
	public String status;
	/** "-1" not yet synced to the cloud. */
	public String cloudStatus;
	public String bookModVersion;

	@Override
	public long getAddTime() {
		return markTime;
	}

	@Override
	public CONTENT_TYPE getContentType() {
		return CONTENT_TYPE.BOOKMARK;
	}

	@Override
	public String getContent() {
		return markText;
	}

	@Override
	public int getChapterIndex() {
		return chapterIndex;
	}

	@Override
	public int getElementIndex() {
		return elementIndex;
	}

	@Override
	public String getChapterName() {
		return chapterName;
	}

	@Override
	public int compareTo(IFootprintData data) {
		// Newest first, as on the footprints screen.
		return Long.compare(data.getAddTime(), this.getAddTime());
	}
}
