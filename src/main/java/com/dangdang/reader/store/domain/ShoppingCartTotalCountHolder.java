/*
 * Plain serializable bean for the cart badge counts.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * The counts shown on the cart badge: ebooks and paper books in the carts, and the comma-joined
 * media ids of the ebooks in the cart.
 */
public class ShoppingCartTotalCountHolder implements Serializable {
    /**
     * The accessors keep the lower-case e from the field name (geteBooksCount, seteBooksCount), so
     * a search for getEBooksCount finds nothing.
     */
    private int eBooksCount;
    private int paperBooksAllCount;
    /**
     * Stored as one string. Nothing here splits it, so readers split on commas themselves.
     */
    private String mediaIds;

    public int geteBooksCount() {
        return eBooksCount;
    }

    public void seteBooksCount(int eBooksCount) {
        this.eBooksCount = eBooksCount;
    }

    public int getPaperBooksAllCount() {
        return paperBooksAllCount;
    }

    public void setPaperBooksAllCount(int paperBooksAllCount) {
        this.paperBooksAllCount = paperBooksAllCount;
    }

    public String getMediaIds() {
        return mediaIds;
    }

    public void setMediaIds(String mediaIds) {
        this.mediaIds = mediaIds;
    }
}
