/*
 * Book subtype for PDFs that only adds a stored page count; clear does nothing and getNavPoint
 * returns null for every chapter.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;

public final class PdfBook extends Book {
	/**
	 * PDF总页数
	 */
	private int pdfPageCount;

	public void clear() {
	}

	public int getPdfPageCount() {
		return pdfPageCount;
	}

	public void setPdfPageCount(int pdfPageCount) {
		this.pdfPageCount = pdfPageCount;
	}

	@Override
	public BaseNavPoint getNavPoint(Chapter chapter) {
		return null;
	}
}
