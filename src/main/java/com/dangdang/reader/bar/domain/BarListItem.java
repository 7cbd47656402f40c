/*
 * Serializable holder for one bar list entry, with a getter and setter per field and no logic. It
 * shares barId, barName, barDesc, barImgUrl, memberNum and articleNum with BarInfo, but the two
 * classes are not linked, so one is never filled from the other here.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * One bar of a bar list.
 */
public class BarListItem implements Serializable {

    private String barId;
    private String barName;
    private String barDesc;
    private String barImgUrl;
    private int memberNum;
    private int articleNum;
    /**
     * An int rather than a boolean, so callers compare it against whatever values the data
     * carries; unset reads 0.
     */
    private int isActivity;
    /**
     * Null until set; nothing here supplies an empty string in its place.
     */
    private String recommendReason;

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getBarDesc() {
        return barDesc;
    }

    public void setBarDesc(String barDesc) {
        this.barDesc = barDesc;
    }

    public String getBarImgUrl() {
        return barImgUrl;
    }

    public void setBarImgUrl(String barImgUrl) {
        this.barImgUrl = barImgUrl;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

}
