/*
 * Serializable bean that carries a single page of a book list. Nothing here checks that its parts
 * agree.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a book list as the server returns it: the list, its channel, the books of the page
 * and the total count of books in the list.
 */
public class BookListHolder implements Serializable {
    private BookListDetail bookList;
    private ChannelInfo channel;
    /**
     * Holds only the current page, while total counts the whole list, so getMediaList().size() can
     * be smaller than total; the list stays null until set.
     */
    private ArrayList<StoreBaseBook> mediaList;
    private int total;

    public BookListDetail getBookList() {
        return bookList;
    }

    public void setBookList(BookListDetail bookList) {
        this.bookList = bookList;
    }

    public ChannelInfo getChannel() {
        return channel;
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    public ArrayList<StoreBaseBook> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<StoreBaseBook> mediaList) {
        this.mediaList = mediaList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
