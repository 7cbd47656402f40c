/*
 * Serializable, read-only snapshot of a title, a content text and an image list. Values are set
 * only through the constructor, and the no-arg form leaves all three null.
 */
package com.dangdang.reader.strategy.domain;

import java.io.Serializable;

/**
 * A draft of a book's recommend words kept in the cache.
 */
public class StrategyBookBundle implements Serializable {

    private String title;
    private String content;
    private java.util.ArrayList<BookCoverUpload> imageList;

    public StrategyBookBundle() {
    }

    public StrategyBookBundle(String title, String content, java.util.ArrayList<BookCoverUpload> imageList) {
        this.title = title;
        this.content = content;
        this.imageList = imageList;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public java.util.ArrayList<BookCoverUpload> getImageList() {
        return imageList;
    }

}
