/*
 * Serializable page of articles grouped into ArticlePackage entries. total is set from outside and
 * is not derived from the list, and the list stays null until it is set.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.List;

public class ArticleListHolder implements Serializable {

    private int total;
    private List<ArticlePackage> articlePackageList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ArticlePackage> getArticlePackageList() {
        return articlePackageList;
    }

    public void setArticlePackageList(List<ArticlePackage> articlePackageList) {
        this.articlePackageList = articlePackageList;
    }
}
