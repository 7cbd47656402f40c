/*
 * Keeps a book's name and two ids, each id getter falling back to the other when its own is unset.
 */
package com.dangdang.reader.dread.format;

/**
 * What every opened book knows about itself: its product ids and its name.
 */
public abstract class BaseReadInfo {

	private String productId;
	private String defaultPid;
	private String bookName;

	/** The product id; the local id when none was set (the PDF reader names its book by that). */
	public String getProductId() {
		// With only defaultPid "a" set, this returns "a"; with neither set it returns null.
		return productId == null ? defaultPid : productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/** The id the book is kept under locally; the product id when none was set. */
	public String getDefaultPid() {
		return defaultPid == null ? productId : defaultPid;
	}

	public void setDefaultPid(String defaultPid) {
		this.defaultPid = defaultPid;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
}
