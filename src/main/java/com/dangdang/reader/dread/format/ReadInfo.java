/*
 * Adds two settings the text formats consult: whether text conversion is allowed, and a numeric
 * book type.
 */
package com.dangdang.reader.dread.format;

/**
 * Read info of a book opened by the reader: adds what the text formats need.
 */
public abstract class ReadInfo extends BaseReadInfo {

	/**
	 * Conversion is allowed unless a caller turns it off.
	 */
	private boolean supportConvert = true;
	/** 1 EPUB, 2 shop EPUB, 3 TXT, 4 PDF, 5 part-read book, 6 part-read comics. */
	private int eBookType;

	/** Whether simplified/traditional conversion may be applied to this book's text. */
	public boolean isSupportConvert() {
		return supportConvert;
	}

	public void setSupportConvert(boolean supportConvert) {
		this.supportConvert = supportConvert;
	}

	public int getEBookType() {
		return eBookType;
	}

	public void setEBookType(int eBookType) {
		this.eBookType = eBookType;
	}
}
