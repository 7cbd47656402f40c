/*
 * Serializable holder for one chapter's listing data: id, title, word count and total, index, free
 * flag, display index and resource size. These are the same values PartChapter keeps under those
 * names, without any paging, download or buy state.
 */
package com.dangdang.reader.dread.format.part;

import java.io.Serializable;

public class PartChapterObj implements  Serializable {
	private int id;
	private String title;
	private int wordCnt, wordCntTotal;
	private int index;
	private int isFree;

	/**
	 * Unlike the private fields above, these two are protected, so subclasses and this package can
	 * reach them directly.
	 */
	protected int showIndex;
	protected double resourceSize;

	public int getWordCntTotal() {
		return wordCntTotal;
	}

	public void setWordCntTotal(int wordCntTotal) {
		this.wordCntTotal = wordCntTotal;
	}

	public int getWordCnt() {
		return wordCnt;
	}
	
	public void setWordCnt(int wordCnt) {
		this.wordCnt = wordCnt;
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

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	public double getResourceSize() {
		return resourceSize;
	}

	public void setResourceSize(double resourceSize) {
		this.resourceSize = resourceSize;
	}
}
