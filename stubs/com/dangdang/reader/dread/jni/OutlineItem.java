// Stand-in for the native PDF engine's OutlineItem (not part of this project): one entry of a
// PDF's outline, as PDFWrap.getOutLines returns it.
package com.dangdang.reader.dread.jni;

import com.dangdang.reader.dread.format.Book;

public class OutlineItem extends Book.BaseNavPoint {
    public String title;
    public int page;
    public int parentIdx = -1;
    private String path;

    public OutlineItem() {
    }

    /**
     * The engine's constructor; the title is also the nav point's label.
     */
    public OutlineItem(String title, int page, int parentIdx) {
        this.title = title;
        this.lableText = title;
        this.page = page;
        this.parentIdx = parentIdx;
    }

    public int getPdfPage() {
        return page;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
