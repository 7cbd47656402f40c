/*
 * Supplies the CREATE INDEX statement over buybook's user and book columns, which
 * DatabaseManager.onCreate runs.
 */
package com.dangdang.reader.data;

/**
 * Indexes of the shelf database's tables.
 */
public final class ShelfTableIndexes {

    /**
     * Index of the bought books by user and book.
     */
    public static String createBuyTableIndex() {
        return "CREATE INDEX IF NOT EXISTS buybook_index ON buybook (user_id, book_id)";
    }
}
