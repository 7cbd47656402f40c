/*
 * Builds download paths through one lazily made shared instance: getBookDest composes a folder
 * under the app root and hands it to the file manager, which returns the book's file.
 */
package com.dangdang.reader.handle;

import android.content.Context;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.DangdangFileManager;

import java.io.File;

/**
 * Where downloaded books go: a bought (full) book and a trial one of the same media id are kept
 * apart.
 */
public class DownloadBookHandle {

    private static DownloadBookHandle handle;

    public static synchronized DownloadBookHandle getHandle(Context context) {
        if (handle == null) {
            handle = new DownloadBookHandle();
        }
        return handle;
    }

    /**
     * The file a book downloads to (its folder is made).
     */
    public File getBookDest(boolean isFull, String mediaId, ShelfBook.BookType bookType) {
        // For example, a full book with media id 123 lands under book/full/<bookType>/123 below
        // the root, where bookType is the enum's string form. A trial copy of the same book goes
        // under try instead.
        String dir = DangdangFileManager.getRootPath(null) + "book" + File.separator + (isFull ? "full" : "try")
                + File.separator + bookType + File.separator + mediaId;
        return DangdangFileManager.getBookDest(dir, mediaId, bookType);
    }
}
