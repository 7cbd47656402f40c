/*
 * Identifies an EPUB chapter by its path: two chapters are equal only when both hold the same
 * non-blank path, and the hash follows that path so they can key hash sets and maps.
 */
package com.dangdang.reader.dread.format.epub;

import android.text.TextUtils;

import com.dangdang.reader.dread.format.Chapter;

public class EpubChapter extends Chapter {
    private static final long serialVersionUID = 1L;

    public EpubChapter() {
    }

    public EpubChapter(String path) {
        super();
        this.path = path;
    }

    public String toString() {
        return "Html[" + path + "-(" + startIndex + "-" + endIndex + ")(" + startOffset + "-" + endOffset + ")]";
    }

    @Override
    public boolean equals(Object o) {
        boolean r = false;
        // A null, empty or whitespace-only path makes this chapter unequal to everything, itself
        // included.
        if (o != null && o instanceof EpubChapter && path != null && path.trim().length() != 0) {
            EpubChapter c = (EpubChapter) o;
            r = path.equals(c.path);
        }

        return r;
    }

    @Override
    public int hashCode() {
        // A null or empty path falls back to identity hashing, keeping pathless chapters apart.
        if (TextUtils.isEmpty(path)) {
            return super.hashCode();
        }

        return path.hashCode();
    }

}
