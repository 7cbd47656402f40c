/*
 * Keeps each chapter's page count in a map shared between threads, together with a flag that says
 * whether the stored layout may be used. reset empties the map and clears the flag together.
 */
package com.dangdang.reader.dread.format.epub;

import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.zframework.log.LogM;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * The composed layout of a book (pages per chapter), kept so that a book opened again need not be
 * composed again; usable once it is marked available.
 */
public class EpubBookCache implements AvailabilityProvider {

	// Written by the composing thread and read by the screen at once.
	protected final Map<String, Integer> pageCounts = new ConcurrentHashMap<String, Integer>();
	/**
	 * volatile, so a flag set on one thread is seen by readers on other threads.
	 */
	private volatile boolean available;

	@Override
	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean hasPageCount(Chapter chapter) {
		// Counts are keyed by tag path, so chapters that share a tag path share one count.
		return pageCounts.containsKey(chapter.getTagPath());
	}

	public int getPageCount(Chapter chapter) {
		Integer count = pageCounts.get(chapter.getTagPath());
		// An unknown chapter reads as 0 pages; use hasPageCount to tell it apart from a stored 0.
		return count == null ? 0 : count;
	}

	public void setPageCount(Chapter chapter, int pageCount) {
		pageCounts.put(chapter.getTagPath(), pageCount);
	}

	/** Forgets the layout, e.g. when the font or the page size changes. */
	public void reset() {
		pageCounts.clear();
		available = false;
	}

	protected void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}
}
