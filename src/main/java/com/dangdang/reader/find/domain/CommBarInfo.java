/*
 * Serializable bean describing one recommended bar: its id, name, description, image, activity
 * flag, member and article counts, and a recommendation reason. Every field has a plain getter and
 * setter with no checks or derived values.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class CommBarInfo implements Serializable {
    private String recommendReason;

    /**
     * Counts such as this one and memberNum are held as Strings, so they must be parsed before any
     * arithmetic or numeric sorting.
     */
    private String articleNum;

    private String barDesc;

    /**
     * An int here, unlike the String barId in BookClubInfo, so cross-class matching needs a
     * conversion.
     */
    private int barId;

    private String barImgUrl;

    private String barName;

    /**
     * An int flag rather than a boolean; nothing here restricts its range.
     */
    private int isActivity;

    private String memberNum;

    public void setArticleNum(String articleNum) {
        this.articleNum = articleNum;
    }

    public void setBarDesc(String barDesc) {
        this.barDesc = barDesc;
    }

    public void setBarId(int barId) {
        this.barId = barId;
    }

    public void setBarImgUrl(String barImgUrl) {
        this.barImgUrl = barImgUrl;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getArticleNum() {
        return articleNum;
    }

    public String getBarDesc() {
        return barDesc;
    }

    public int getBarId() {
        return barId;
    }

    public String getBarImgUrl() {
        return barImgUrl;
    }

    public String getBarName() {
        return barName;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public String getRecommendReason() {
        return recommendReason;
    }
}
