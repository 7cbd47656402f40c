/*
 * Plain record of public fields with one getter. Unlike BookMark it is not a footprint entry.
 * Besides chapter and element indexes it carries a page index, three expColumn strings, and the
 * header, outline and title fields used when marks are grouped under chapters.
 */
package com.dangdang.reader.dread.data;

/**
 * A bookmark of a PDF page (table pdfmarks); header rows of the mark lists carry a chapter title.
 */
public class BookMark2 {

	public int id;
	public String pid;
	public int isBought;
	public String bookPath;
	public int chapterIndex;
	public int elementIndex;
	public String markText;
	public long markTime;
	public String chapterName;
	public String expColumn1;
	public String expColumn2;
	public String expColumn3;
	public int pageIndex;
	public int rearrangement;

	/** True for a chapter header row in the mark lists. */
	public boolean isHeader;
	/** Index of the outline entry the mark belongs to. */
	public int navIndex;
	/** Page number of the mark or of the header's outline entry. */
	public int page;
	public String title;

	public String getChapterName() {
		return chapterName;
	}
}
