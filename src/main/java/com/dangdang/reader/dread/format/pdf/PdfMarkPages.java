/*
 * Singleton holding the set of bookmarked page indexes; the set is null until setMarkPage, and
 * until then every query returns false and every change is ignored.
 */
package com.dangdang.reader.dread.format.pdf;

import java.util.HashSet;

public final class PdfMarkPages {
    private static PdfMarkPages handle = null;
    private HashSet<Integer> markPages;

    private PdfMarkPages() {
    }

    public static synchronized PdfMarkPages getHandle() {
        if (handle == null) {
            handle = new PdfMarkPages();
        }

        return handle;
    }

    /**
     * Keeps a reference to the caller's set, so later add, delete and clear change that same set.
     */
    public final void setMarkPage(HashSet<Integer> markPages) {
        this.markPages = markPages;
    }

    public final boolean isMark(int page) {
        return this.markPages != null && this.markPages.contains(page);
    }

    public final void addMarkPage(int page) {
        if (this.markPages != null) {
            this.markPages.add(page);
        }

    }

    public final void deleteMarkPage(int page) {
        if (this.markPages != null) {
            this.markPages.remove(page);
        }

    }

    public final void clear() {
        if (this.markPages != null) {
            this.markPages.clear();
        }

    }
}
