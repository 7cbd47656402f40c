/*
 * Serializable group of articles tied to one date, which is kept both as a text label and as a
 * millisecond value. Nothing here checks that the two agree, and toString prints all three fields.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticlePackage implements Serializable {
    private ArrayList<Article> articlePackage;
    private String date;
    private long timeMills;

    public ArticlePackage() {
    }

    public ArrayList<Article> getArticlePackage() {
        return articlePackage;
    }

    public void setArticlePackage(ArrayList<Article> articlePackage) {
        this.articlePackage = articlePackage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(long timeMills) {
        this.timeMills = timeMills;
    }

    /**
     * Concatenation calls each Article's own toString, and a null list or date prints as the text
     * null.
     */
    @Override
    public String toString() {
        return "ArticlePackage{" +
                "articlePackage=" + articlePackage +
                ", date='" + date + '\'' +
                ", timeMills=" + timeMills +
                '}';
    }
}
