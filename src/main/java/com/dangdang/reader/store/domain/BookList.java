/*
 * Holds only the id of a channel's book list, carried inside ChannelInfo and serialized with it.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * The book list that belongs to a channel, as the channel info names it.
 */
public class BookList implements Serializable {
    private String bookListId;

    public String getBookListId() {
        return bookListId;
    }

    public void setBookListId(String bookListId) {
        this.bookListId = bookListId;
    }
}
