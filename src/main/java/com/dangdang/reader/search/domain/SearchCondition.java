/*
 * Plain holder of the three filters a media search sends: category path, rank type and order. The
 * result page compares instances by identity, so a separate object with equal fields does not
 * count as the same condition.
 */
package com.dangdang.reader.search.domain;

/**
 * How a list of search results is narrowed and sorted: the category path ("all" for none), the
 * rank type and the order (0 ascending, 1 descending), as the media search request takes them.
 */
public class SearchCondition {
    private String catPath;
    private int rankType;
    private int ascOrDesc;

    public String getCatPath() {
        return catPath;
    }

    public void setCatPath(String catPath) {
        this.catPath = catPath;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getAscOrDesc() {
        return ascOrDesc;
    }

    public void setAscOrDesc(int ascOrDesc) {
        this.ascOrDesc = ascOrDesc;
    }
}
