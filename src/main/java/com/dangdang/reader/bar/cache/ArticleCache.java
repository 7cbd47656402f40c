/*
 * Static wrapper that saves, clears and reads a NewArticleBundle through CommentCache at one fixed
 * path. load casts whatever CommentCache returns, so the file must hold a bundle.
 */
package com.dangdang.reader.bar.cache;

import android.os.Environment;

import com.dangdang.reader.bar.domain.NewArticleBundle;

import java.util.ArrayList;

/**
 * Keeps the draft of a new article (title, content, image paths) in one file on external storage.
 */
public final class ArticleCache {
    /**
     * Fixed once, when the class loads, from the external storage root at that time.
     */
    private static final String cachePath = Environment.getExternalStorageDirectory() + "/ddXingkong/ArticleCache";

    public static void saveNewArticle(String title, String content, ArrayList<String> list) {
        CommentCache.save(cachePath, new NewArticleBundle(title, content, list));
    }

    public static void clearNewArticle() {
        CommentCache.clear(cachePath);
    }

    public static NewArticleBundle load() {
        return (NewArticleBundle) CommentCache.load(cachePath);
    }
}
