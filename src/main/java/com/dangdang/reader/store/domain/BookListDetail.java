/*
 * Plain serializable bean for one book list's details. BookListHolder carries it alongside the
 * channel and one page of books.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * A channel's book list: its name, description and cover; isMine is 1 when the list belongs to
 * the user who looks at it.
 */
public class BookListDetail implements Serializable {
    /**
     * The id is spelled booklistId here but bookListId in BookList, so code copying between the
     * two must use each class's own accessor.
     */
    private String booklistId;
    private String channelId;
    private String name;
    private String description;
    private String imageUrl;
    /**
     * An int, not a boolean; left unset it stays 0, which reads as not the user's list.
     */
    private int isMine;

    public String getBooklistId() {
        return booklistId;
    }

    public void setBooklistId(String booklistId) {
        this.booklistId = booklistId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }
}
