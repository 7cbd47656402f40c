/*
 * A process-wide cache of drawn pages keyed by EpubPageCache.PageKey. It is backed by an
 * access-ordered LinkedHashMap capped at MAX_PAGES, and both accessors are synchronized because a
 * read also reorders the map.
 */
package com.dangdang.reader.dread.cache;

import com.dangdang.reader.dread.core.epub.EpubPageCache;
import com.dangdang.reader.dread.holder.PageBitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The drawn pages of the book being read, by page key. Only the few pages around the one shown
 * are kept: the page drawn longest ago goes first.
 */
public final class PageBitmapCache {

	private static final int MAX_PAGES = 5;

	private static final PageBitmapCache instance = new PageBitmapCache();

	/**
	 * Access order (true) moves an entry to the end on each get or put, so eviction drops the
	 * least recently used page. The capacity of MAX_PAGES + 1 fits the sixth entry until it is
	 * removed.
	 */
	private final Map<EpubPageCache.PageKey, PageBitmap> pages = new LinkedHashMap<EpubPageCache.PageKey, PageBitmap>(
			MAX_PAGES + 1, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<EpubPageCache.PageKey, PageBitmap> eldest) {
			// Checked after every put: adding a sixth page gives 6 > 5, so the eldest is removed
			// and five remain. A removed bitmap is only dropped from the map here.
			return size() > MAX_PAGES;
		}
	};

	private PageBitmapCache() {
	}

	public static PageBitmapCache getInstance() {
		return instance;
	}

	/**
	 * Synchronized because, in access order, get changes the map's order.
	 */
	public synchronized PageBitmap getPageBitmap(EpubPageCache.PageKey key) {
		return pages.get(key);
	}

	public synchronized void putPageBitmap(EpubPageCache.PageKey key, PageBitmap pageBitmap) {
		pages.put(key, pageBitmap);
	}
}
