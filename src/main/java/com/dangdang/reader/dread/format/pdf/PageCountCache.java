/*
 * Thread-shared map from Chapter to its page count; every method locks the instance, and reset
 * empties it.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.format.Chapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存每个章节的页数
 */
public final class PageCountCache {
    private Map<Chapter, Integer> pageCounts = null;

    public PageCountCache() {
        this.pageCounts = new HashMap();
    }

    public final synchronized boolean hasCache(Chapter chapter) {
        return this.pageCounts.containsKey(chapter);
    }

    public final synchronized void savePageCount(Chapter chapter, int pageCount) {
        this.pageCounts.put(chapter, Integer.valueOf(pageCount));
    }

    /**
     * For a chapter with no entry, unboxing the null from get throws; the exception is printed and
     * 0 is returned, so use hasCache to tell a missing entry from a zero count.
     */
    public final synchronized int getPageCount(Chapter chapter) {
        int pageCount = 0;

        try {
            pageCount = this.pageCounts.get(chapter).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageCount;
    }

    public final synchronized void reset() {
        this.pageCounts.clear();
    }
}
