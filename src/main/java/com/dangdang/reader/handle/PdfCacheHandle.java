/*
 * Maps a book and a page index to a PNG path inside a per-book cache folder. getPageCachePath
 * creates that folder as a side effect, and checkPageCacheExist only tests whether the page's file
 * is already there.
 */
package com.dangdang.reader.handle;

import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.utils.MD5Util;

import java.io.File;

/**
 * Pictures of PDF pages kept so a book opens fast: one folder per book file, one PNG per page.
 */
public class PdfCacheHandle {

    private static File getBookCacheDir(String bookFile, String bookName) {
        // The folder name is the MD5 of bookFile, an underscore and bookName, so the same file
        // opened under another name gets a separate cache.
        File dir = new File(DangdangFileManager.getRootPath(null) + "pdfcache" + File.separator
                + MD5Util.getMD5Str(bookFile + "_" + bookName));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file of the picture of a page (its folder is made).
     */
    public static String getPageCachePath(String bookFile, String bookName, int pageIndex) {
        return new File(getBookCacheDir(bookFile, bookName), pageIndex + ".png").getAbsolutePath();
    }

    /**
     * This also creates the book's folder, because it goes through getPageCachePath.
     */
    public static boolean checkPageCacheExist(String bookFile, String bookName, int pageIndex) {
        return new File(getPageCachePath(bookFile, bookName, pageIndex)).exists();
    }
}
