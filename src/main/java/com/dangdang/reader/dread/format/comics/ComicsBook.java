/*
 * EPUB book model for comics that also keeps an image count, which is zero until it is set.
 */
package com.dangdang.reader.dread.format.comics;

import com.dangdang.reader.dread.format.epub.EpubBook;

public final class ComicsBook extends EpubBook {
	
	private int imageCount = 0;
	
	public final int getImageCount() {
		return imageCount;
	}
	
	public final void setImageCount(int count) {
		imageCount = count;
	}
}
