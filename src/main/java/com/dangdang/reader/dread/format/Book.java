/*
 * Holds an opened book's chapter list and table of contents, and reckons pages across the whole
 * book from the chapters recorded by addPageRange once composed. Page arithmetic counts only
 * recorded chapters with a positive end page, so chapters not yet composed add no pages to sums or
 * lookups. getPageIndexInBookAtBeforeHtml and getChapterByPageIndex walk the chapters in list
 * order, so the list order is the page order.
 */
package com.dangdang.reader.dread.format;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The structure of an opened book: its chapters, its table of contents (navigation points) and,
 * once composed, the pages of each chapter.
 */
public abstract class Book implements IBook {

	/**
	 * An entry of the table of contents.
	 */
	public static class BaseNavPoint {
		public String lableText;
		public String fullSrc;

		public String getLableText() {
			return lableText;
		}

		public String getFullSrc() {
			return fullSrc;
		}
	}

	protected List<Chapter> chapters;
	protected List<BaseNavPoint> navPointList;
	/** Composed chapters by tag path, holding their page numbers. */
	private final Map<String, Chapter> pageRanges = new HashMap<String, Chapter>();
	private long fileSize;
	private String modVersion;
	private int pageCount;
	/** False when the file differs from the one the saved progress was made on. */
	private boolean theSameFile = true;

	public List<Chapter> getChapterList() {
		return chapters;
	}

	public void setChapterList(List<Chapter> chapters) {
		this.chapters = chapters;
	}

	public boolean hasChapterList() {
		return chapters != null && !chapters.isEmpty();
	}

	public List<BaseNavPoint> getNavPointList() {
		return navPointList;
	}

	public void setNavPointList(List<BaseNavPoint> navPointList) {
		this.navPointList = navPointList;
	}

	public Chapter getChapter(int index) {
		// Out-of-range indexes and a missing list give null rather than an exception.
		if (chapters == null || index < 0 || index >= chapters.size()) {
			return null;
		}
		return chapters.get(index);
	}

	public Chapter getChapterByPath(String path) {
		if (chapters == null || TextUtils.isEmpty(path)) {
			return null;
		}
		for (Chapter chapter : chapters) {
			if (path.equals(chapter.getTagPath())) {
				return chapter;
			}
		}
		return null;
	}

	public boolean isFirstChapter(Chapter chapter) {
		// Compared with equals, so a chapter is first only if it equals the list's first element.
		return chapters != null && !chapters.isEmpty() && chapters.get(0).equals(chapter);
	}

	public boolean isLastChapter(Chapter chapter) {
		return chapters != null && !chapters.isEmpty() && chapters.get(chapters.size() - 1).equals(chapter);
	}

	/** The navigation point that opens the chapter, or null. */
	public BaseNavPoint getNavPoint(Chapter chapter) {
		if (navPointList == null || chapter == null || chapter.getPath() == null) {
			return null;
		}
		for (BaseNavPoint navPoint : navPointList) {
			// The first navigation point in list order whose fullSrc begins with the chapter path
			// wins, so a source with a fragment, such as the path followed by "#sec", still
			// matches.
			if (navPoint.fullSrc != null && navPoint.fullSrc.startsWith(chapter.getPath())) {
				return navPoint;
			}
		}
		return null;
	}

	/** The table-of-contents title of the chapter, or "" when it has none. */
	public String getChapterName(Chapter chapter) {
		BaseNavPoint navPoint = getNavPoint(chapter);
		return navPoint == null || navPoint.lableText == null ? "" : navPoint.lableText;
	}

	/** The table-of-contents title of the chapter at the index, or "" when it has none. */
	public String getChapterName(int chapterIndex) {
		Chapter chapter = getChapter(chapterIndex);
		return chapter == null ? "" : getChapterName(chapter);
	}

	// ---- pages ----

	/** Records the page numbers of a composed chapter. */
	public void addPageRange(String tagPath, Chapter chapter) {
		pageRanges.put(tagPath, chapter);
	}

	private int getChapterPageCount(Chapter chapter) {
		Chapter composed = pageRanges.get(chapter.getTagPath());
		// A chapter with no record, or with end page 0 after reSet, has no pages here.
		if (composed == null || composed.getEndPageNum() <= 0) {
			return 0;
		}
		// Pages start..end inclusive: start 1, end 12 gives 12.
		return composed.getEndPageNum() - composed.getStartPageNum() + 1;
	}

	/** The number of pages in the book before the chapter. */
	public int getPageIndexInBookAtBeforeHtml(Chapter chapter) {
		int pageIndex = 0;
		if (chapters != null) {
			for (Chapter c : chapters) {
				if (c.equals(chapter)) {
					break;
				}
				// Only chapters before the match are summed; a chapter not in the list gets the
				// page total of every chapter.
				pageIndex += getChapterPageCount(c);
			}
		}
		return pageIndex;
	}

	/** Whether the page, counted from 1 over the whole book, lies in the chapter. */
	public boolean isChapterContainPageIndex(Chapter chapter, int pageIndexInBook) {
		int before = getPageIndexInBookAtBeforeHtml(chapter);
		// Pages counted from 1: with 3 pages before and 5 in the chapter, pages 4 to 8 are in it.
		return pageIndexInBook > before && pageIndexInBook <= before + getChapterPageCount(chapter);
	}

	/** The chapter that holds the page (0-based over the whole book), or null. */
	public Chapter getChapterByPageIndex(int pageIndexInBook) {
		if (chapters != null) {
			int start = 0;
			for (Chapter c : chapters) {
				int count = getChapterPageCount(c);
				// Pages counted from 0: with 3 pages before and 5 in the chapter, pages 3 to 7 map
				// to it; a chapter with no pages is never returned.
				if (pageIndexInBook >= start && pageIndexInBook < start + count) {
					return c;
				}
				start += count;
			}
		}
		return null;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		// onChaptersLoaded sets the sum of every chapter's pages here once composing is done.
		this.pageCount = pageCount;
	}

	// ---- the file ----

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getModVersion() {
		return modVersion;
	}

	public void setModVersion(String modVersion) {
		this.modVersion = modVersion;
	}

	public boolean isTheSameFile() {
		return theSameFile;
	}

	public void setTheSameFile(boolean theSameFile) {
		this.theSameFile = theSameFile;
	}

}
