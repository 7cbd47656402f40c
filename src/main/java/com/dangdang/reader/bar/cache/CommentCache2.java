/*
 * Saves, clears and loads a plain string through CommentCache in a file of its own. load casts the
 * result to String.
 */
package com.dangdang.reader.bar.cache;

import android.os.Environment;

/**
 * Keeps the draft text of a comment in one file on external storage.
 */
public final class CommentCache2 {
    private static final String cachePath = Environment.getExternalStorageDirectory() + "/ddXingkong/CommentCache2";

    public static void saveNewComment(String comment) {
        CommentCache.save(cachePath, comment);
    }

    public static void clearNewComment() {
        CommentCache.clear(cachePath);
    }

    public static String load() {
        return (String) CommentCache.load(cachePath);
    }
}
