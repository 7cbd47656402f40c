/*
 * Serializable bean holding an article's title and content, so it can travel in an Intent or
 * Bundle; it has plain getters and setters only.
 */
package com.dangdang.reader.home.domain;

import java.io.Serializable;

/**
 * The article a home message points at.
 */
public class ArticleInfo2 implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
