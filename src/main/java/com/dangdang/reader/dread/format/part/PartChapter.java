/*
 * Chapter of a book fetched part by part. It carries server data such as id, title, word counts,
 * free flag and display index, and state filled in while reading: page count, the result code and
 * buy info from a download, download states and an image container. Equality and hashing go by a
 * non-blank path, as in EpubChapter.
 */
package com.dangdang.reader.dread.format.part;

import android.text.TextUtils;

import com.dangdang.reader.dread.format.image.ChapterImageContainer;
import com.dangdang.reader.dread.format.Chapter;

public class PartChapter extends Chapter {
	private static final long serialVersionUID = 1L;

	/**
	 * Values compared against isFree.
	 */
	public static final int CHAPTER_FREE_NO = 0;
	public static final int CHAPTER_FREE_YES = 1;
	
	protected int id;
	protected int index;
	protected int wordCnt, wordCntTotal;
	protected int isFree;
	protected String title;
	
	protected int pageCount;
	protected ChapterDownloadInfo partBuyInfo;
	protected int showIndex;
	protected double resourceSize;
	protected int downloadState;
	protected int myDownloadState;
	/**
	 * Result code of the last download, set by PartBookFormat's download wait; together with
	 * partBuyInfo it tells why a refused chapter has no pages.
	 */
	protected int code;
	protected ChapterImageContainer container;
	protected long fileSize;

    public ChapterImageContainer getContainer() {
        return container;
    }

    public void setContainer(ChapterImageContainer container) {
        this.container = container;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PartChapter() {
	}

	public PartChapter(String path) {
		super(path);
	}

	@Override
	public boolean equals(Object o) {
		boolean r = false;
		// A blank path never equals anything, itself included; the other chapter's path may be
		// null, which gives false.
		if (o != null && o instanceof PartChapter && path != null && path.trim().length() != 0) {
			PartChapter c = (PartChapter) o;
			r = path.equals(c.path);
		}

		return r;
	}

	@Override
	public int hashCode() {
		// Identity hashing is used only for a null or empty path; a whitespace-only path hashes by
		// its text yet equals nothing.
		if (TextUtils.isEmpty(path)) {
			return super.hashCode();
		}

		return path.hashCode();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWordCnt() {
		return wordCnt;
	}

	public void setWordCnt(int wordCnt) {
		this.wordCnt = wordCnt;
	}

	public int getWordCntTotal() {
		return wordCntTotal;
	}

	public void setWordCntTotal(int wordCntTotal) {
		this.wordCntTotal = wordCntTotal;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ChapterDownloadInfo getPartBuyInfo() {
		return partBuyInfo;
	}

	public void setPartBuyInfo(ChapterDownloadInfo partBuyInfo) {
		this.partBuyInfo = partBuyInfo;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public double getResourceSize() {
		return resourceSize;
	}

	public void setResourceSize(double resourceSize) {
		this.resourceSize = resourceSize;
	}

	public int getMyDownloadState() {
		return myDownloadState;
	}

	public void setMyDownloadState(int myDownloadState) {
		this.myDownloadState = myDownloadState;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String toString() {
		// Prints the server and result fields only; path, word total, show index, sizes, download
		// states and container are left out.
		return "PartChapter{" +
				"id=" + id +
				", title='" + title + '\'' +
				", wordCnt=" + wordCnt +
				", index=" + index +
				", isFree=" + isFree +
				", pageCount=" + pageCount +
				", partBuyInfo=" + partBuyInfo +
				", code=" + code +
				'}';
	}
}
