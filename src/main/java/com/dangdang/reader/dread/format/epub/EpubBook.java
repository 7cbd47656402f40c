package com.dangdang.reader.dread.format.epub;

import com.dangdang.reader.dread.format.Book;

/**
 * An EPUB book: one chapter per html file of the spine.
 */
public class EpubBook extends Book {

	/**
	 * A table-of-contents entry of an EPUB: a label and the html file (with anchor) it opens.
	 */
	public static class EpubNavPoint extends Book.BaseNavPoint {
	}
}
