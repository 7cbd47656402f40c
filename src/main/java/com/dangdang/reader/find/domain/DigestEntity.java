/*
 * Serializable bean for one digest card: author, card title and remark, counters, timestamps,
 * display flags, a cover path, a type that picks the card style, and a list of book names. Every
 * field has a plain getter and setter that stores or returns the value unchanged.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;
import java.util.List;

public class DigestEntity implements Serializable {

    private String author;
    private String cardRemark;
    private String cardTitle;
    private int clickCnt;
    /**
     * createDate and createTime are separate longs with no conversion between them; which one a
     * caller reads is up to the caller.
     */
    private long createDate;
    private long createTime;
    private int id;
    /**
     * This and the other is* fields are ints, not booleans, and nothing here limits them to 0 or
     * 1.
     */
    private int isDel;
    private int isHomepageToAll;
    private int isPaperBook;
    private int isShow;
    private String pic1Path;
    /**
     * Kept as a raw long; this class does not compare it with any current time.
     */
    private long showStartDate;
    private String title;
    private int type;  // 1 == 切换带列表的NewCard   2==切换到 列表样式的NewCard
    private int topCnt;
    private int replyCnt;
    private int isPraise;

    /**
     * The getter returns this list by reference, so caller changes are visible to anyone holding
     * this entity.
     */
    private List<String> bookNames;

    public List<String> getBookNames() {
        return bookNames;
    }

    public void setBookNames(List<String> bookNames) {
        this.bookNames = bookNames;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public void setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public int getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getIsHomepageToAll() {
        return isHomepageToAll;
    }

    public void setIsHomepageToAll(int isHomepageToAll) {
        this.isHomepageToAll = isHomepageToAll;
    }

    public int getIsPaperBook() {
        return isPaperBook;
    }

    public void setIsPaperBook(int isPaperBook) {
        this.isPaperBook = isPaperBook;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getPic1Path() {
        return pic1Path;
    }

    public void setPic1Path(String pic1Path) {
        this.pic1Path = pic1Path;
    }

    public long getShowStartDate() {
        return showStartDate;
    }

    public void setShowStartDate(long showStartDate) {
        this.showStartDate = showStartDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTopCnt() {
        return topCnt;
    }

    public void setTopCnt(int topCnt) {
        this.topCnt = topCnt;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
}
