/*
 * Pairs one BarInfo with a list of ArticleListItem, both stored and returned as the same
 * references and null until set.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * The bar of a book detail page, with its first articles.
 */
public class BarHolder implements Serializable {

    private BarInfo barInfo;
    private java.util.List<ArticleListItem> articleList;

    public BarInfo getBarInfo() {
        return barInfo;
    }

    public void setBarInfo(BarInfo barInfo) {
        this.barInfo = barInfo;
    }

    public java.util.List<ArticleListItem> getArticleList() {
        return articleList;
    }

    /**
     * Keeps the caller's list, so adding to it later changes this holder.
     */
    public void setArticleList(java.util.List<ArticleListItem> articleList) {
        this.articleList = articleList;
    }

}
