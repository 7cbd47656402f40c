/*
 * Extends the book read info with chapter-sale state: the sale id it reports as a SaleReadInfo,
 * flags for a bought chapter, following, auto buy, limited-time free and being on the shelf, the
 * chapter to open at, the index of the last chapter loaded, and a cert key byte array. All of it
 * is plain state that callers set and read; nothing here is derived.
 */
package com.dangdang.reader.dread.data;

/**
 * Read info of a book read chapter by chapter (serial novels and comics), sold by sale id.
 */
public class PartReadInfo extends BookInfo2 implements SaleReadInfo {

	private String saleId;
	private int indexOrder;
	private int targetChapterId = -1;
	private boolean boughtChapter;
	private boolean follow;
	private boolean autoBuy;
	private boolean timeFree;
	private boolean shelf;
	private byte[] bookCertKey;

	@Override
	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	/** Index of the last chapter loaded, so the next chapter list request reaches this far. */
	public int getIndexOrder() {
		return indexOrder;
	}

	public void setIndexOrder(int indexOrder) {
		this.indexOrder = indexOrder;
	}

	/** Id of the chapter to open at, or -1 for the saved position. */
	public int getTargetChapterId() {
		return targetChapterId;
	}

	public void setTargetChapterId(int targetChapterId) {
		this.targetChapterId = targetChapterId;
	}

	public boolean isBoughtChapter() {
		return boughtChapter;
	}

	public void setIsBoughtChapter(boolean boughtChapter) {
		this.boughtChapter = boughtChapter;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setIsFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isAutoBuy() {
		return autoBuy;
	}

	/** Whether the whole book is free for a limited time. */
	public boolean isTimeFree() {
		return timeFree;
	}

	/** Whether the book is on the shelf. */
	public boolean isShelf() {
		return shelf;
	}

	public void setShelf(boolean shelf) {
		this.shelf = shelf;
	}

	public byte[] getBookCertKey() {
		return bookCertKey;
	}

	/**
	 * The array is stored as passed rather than copied, so later changes the caller makes to it
	 * are seen here.
	 */
	public void setBookCertKey(byte[] bookCertKey) {
		this.bookCertKey = bookCertKey;
	}
}
