/*
 * Keeps book ID strings in one static list that every caller shares; duplicates are kept.
 */
package com.dangdang.reader.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description:书本ID缓存
 * </p>
 */
public final class BookIdCache {
    private static List<String> bookIds = new ArrayList<>();

    public static void addBookId(String bookId) {
        bookIds.add(bookId);
    }

    public static void clearAllBookId() {
        bookIds.clear();
    }

    /**
     * 所有缓存的书本ID列表
     */
    public static List<String> getAllBookIdList() {
        // Returns the list itself, so callers' changes alter the cache.
        return bookIds;
    }
}
