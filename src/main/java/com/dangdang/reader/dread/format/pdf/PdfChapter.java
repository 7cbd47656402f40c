/*
 * A chapter addressed by a PDF page number within the chapter's path; the tag path joins them as
 * path:page, so path x with page 3 gives x:3.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.format.Chapter;

public class PdfChapter extends Chapter {
	private static final long serialVersionUID = 1L;

	private int pdfPage; // 页

	public PdfChapter() {
	}

	public PdfChapter(int pdfPage) {
		this.pdfPage = pdfPage;
	}

	public int getPdfPage() {
		return pdfPage;
	}

	public void setPdfPage(int pdfPage) {
		this.pdfPage = pdfPage;
	}

	@Override
	public String getTagPath() {
		StringBuffer xpath = new StringBuffer(path);
		xpath.append(":");
		xpath.append(pdfPage);
		return xpath.toString();
	}

	/**
	 * Hashing and equality use only the page number, so two chapters with different paths but the
	 * same page are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + pdfPage;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PdfChapter other = (PdfChapter) obj;
		if (pdfPage != other.pdfPage)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer("PdfChapter[ path = ");
		s.append(path).append("-").append(pdfPage).append("]");
		return s.toString();
	}
}
