/*
 * Serializable bean grouping one book-review section: a list of articles, a list of books and the
 * module header describing the section.
 */
package com.dangdang.reader.find.domain;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.common.domain.BaseBook;

import java.io.Serializable;
import java.util.List;

public class CommBookReview implements Serializable {
    /**
     * These fields have no access modifier, so any class in this package can read or replace them
     * directly, bypassing the setters.
     */
    List<ArticleInfo> articleContent;
    List<BaseBook> bookInfo;
    CommBookReviewModule module;

    public List<ArticleInfo> getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(List<ArticleInfo> articleContent) {
        this.articleContent = articleContent;
    }

    public List<BaseBook> getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(List<BaseBook> bookInfo) {
        this.bookInfo = bookInfo;
    }

    public CommBookReviewModule getModule() {
        return module;
    }

    public void setModule(CommBookReviewModule module) {
        this.module = module;
    }
}
