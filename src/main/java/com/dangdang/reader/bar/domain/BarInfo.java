/*
 * Plain serializable holder for one bar, with a getter and a setter per field and nothing checked
 * or derived: an unset int reads 0 and an unset String or UserBaseInfo reads null. No
 * serialVersionUID is declared, so Java computes one from the class's shape. Adding or removing a
 * field therefore stops older serialized copies from reading back.
 */
package com.dangdang.reader.bar.domain;

import com.dangdang.reader.domain.UserBaseInfo;
import java.io.Serializable;

/**
 * One bar: its name, description, picture, members and the reader's membership.
 */
public class BarInfo implements Serializable {

    private String barId;
    private String barName;
    private String barDesc;
    private String barImgUrl;
    /**
     * memberNum, memberStatus, hasBook and articleNum are stored exactly as given; no setter
     * rejects negative or out-of-range values.
     */
    private int memberNum;
    private int memberStatus;
    private int hasBook;
    private int articleNum;
    private UserBaseInfo userBaseInfo;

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

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public int getHasBook() {
        return hasBook;
    }

    public void setHasBook(int hasBook) {
        this.hasBook = hasBook;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        // The reference is kept, not copied, so later changes to that UserBaseInfo object show
        // through getUserBaseInfo.
        this.userBaseInfo = userBaseInfo;
    }

}
