/*
 * Holds one process-wide SearchHolder, created when the class loads. Its current anchor is set and
 * cleared under the holder's own lock, so callers on different threads see the latest value.
 */
package com.dangdang.reader.dread.holder;

import com.dangdang.reader.dread.data.AnchorElement;

/**
 * The search result the reader stands on, shared by the search list, the search bar and the page;
 * stepping to the previous or next result starts from it.
 */
public final class SearchHolder {

	private static final SearchHolder holder = new SearchHolder();

	private AnchorElement current;

	private SearchHolder() {
	}

	public static SearchHolder getHolder() {
		return holder;
	}

	public synchronized void setCurrent(AnchorElement current) {
		this.current = current;
	}

	public synchronized void resetCurrent() {
		current = null;
	}
}
