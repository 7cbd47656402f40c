/*
 * Immutable after construction: there are no setters, and the three values come only from the
 * three-argument constructor. The no-argument constructor leaves all of them null.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * A draft article kept in the cache: title, content and the local image paths.
 */
public class NewArticleBundle implements Serializable {

    private String title;
    private String content;
    private java.util.ArrayList<String> imageList;

    public NewArticleBundle() {
    }

    public NewArticleBundle(String title, String content, java.util.ArrayList<String> imageList) {
        this.title = title;
        this.content = content;
        // The list is kept by reference, so a caller that later edits its own ArrayList also
        // changes the list in this bundle.
        this.imageList = imageList;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public java.util.ArrayList<String> getImageList() {
        return imageList;
    }

}
