/*
 * Holds the array of list items from the reply. The array is stored and returned as the same
 * reference and stays null when absent.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * Reply of the square's hot article list.
 */
public class ArticleListResult implements Serializable {

    private ArticleListItem[] articleContent;

    public ArticleListItem[] getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(ArticleListItem[] articleContent) {
        this.articleContent = articleContent;
    }

}
