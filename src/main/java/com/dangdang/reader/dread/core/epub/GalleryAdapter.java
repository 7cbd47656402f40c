/*
 * Feeds a gallery one view per position below getCount, and clear lets go of what the adapter
 * holds.
 */
package com.dangdang.reader.dread.core.epub;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a GestrueControlGalleryView shows: a view for each page, cleared when the gallery lets the
 * adapter go (the reader's EpubImageAdapter, the bars' ImagePagerAdapter).
 */
public interface GalleryAdapter {
	int getCount();

	View getView(int position, View convertView, ViewGroup parent);

	void clear();
}
