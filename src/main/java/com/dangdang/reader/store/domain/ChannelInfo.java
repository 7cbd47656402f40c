/*
 * Serializable bean describing one channel: its text, icon, book list id, monthly-subscription
 * options, the subscription state of the user who views it, and its owner's base info. The yes/no
 * values are ints, so any value that is never set reads as 0, meaning no.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.domain.UserBaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A channel (a user's or an editor's book column): the int flags are 1 for yes and 0 for no;
 * shelfStatus 0 means the channel was taken off the shelf.
 */
public class ChannelInfo implements Serializable {
    private String channelId;
    private String title;
    private String description;
    private String icon;
    /**
     * Carries only the list's id; the name, description and cover come separately in
     * BookListDetail.
     */
    private BookList bookList;
    /**
     * Null until set; nothing here replaces a missing list with an empty one.
     */
    private List<ChannelMonthlyStrategy> channelMonthlyStrategy;
    private int hasArtical;
    /**
     * Like the other flags below, this is 1 for yes and 0 for no, and 0 is also the value when the
     * server never sets it.
     */
    private int hasBoughtMonthly;
    private int isAllowMonthly;
    private int isAutomaticallyRenew;
    private int isMine;
    private int isSub;
    /**
     * A long with a default of 0 when no end time has been set.
     */
    private long monthlyEndTime;
    /**
     * The unset default is 0, which means off the shelf, so an object whose shelf status was never
     * filled in reads as taken off the shelf.
     */
    private int shelfStatus;
    /**
     * A plain count of subscriptions, 0 when unset.
     */
    private int subNumber;
    /**
     * Kept as one string, as it arrives; nothing here splits it into separate tags.
     */
    private String tagNames;
    /**
     * Null when the server sends no owner info.
     */
    private UserBaseInfo userBaseInfo;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public BookList getBookList() {
        return bookList;
    }

    public void setBookList(BookList bookList) {
        this.bookList = bookList;
    }

    public List<ChannelMonthlyStrategy> getChannelMonthlyStrategy() {
        return channelMonthlyStrategy;
    }

    public void setChannelMonthlyStrategy(List<ChannelMonthlyStrategy> channelMonthlyStrategy) {
        this.channelMonthlyStrategy = channelMonthlyStrategy;
    }

    public int getHasArtical() {
        return hasArtical;
    }

    public void setHasArtical(int hasArtical) {
        this.hasArtical = hasArtical;
    }

    public int getHasBoughtMonthly() {
        return hasBoughtMonthly;
    }

    public void setHasBoughtMonthly(int hasBoughtMonthly) {
        this.hasBoughtMonthly = hasBoughtMonthly;
    }

    public int getIsAllowMonthly() {
        return isAllowMonthly;
    }

    public void setIsAllowMonthly(int isAllowMonthly) {
        this.isAllowMonthly = isAllowMonthly;
    }

    public int getIsAutomaticallyRenew() {
        return isAutomaticallyRenew;
    }

    public void setIsAutomaticallyRenew(int isAutomaticallyRenew) {
        this.isAutomaticallyRenew = isAutomaticallyRenew;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public int getIsSub() {
        return isSub;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public long getMonthlyEndTime() {
        return monthlyEndTime;
    }

    public void setMonthlyEndTime(long monthlyEndTime) {
        this.monthlyEndTime = monthlyEndTime;
    }

    public int getShelfStatus() {
        return shelfStatus;
    }

    public void setShelfStatus(int shelfStatus) {
        this.shelfStatus = shelfStatus;
    }

    public int getSubNumber() {
        return subNumber;
    }

    public void setSubNumber(int subNumber) {
        this.subNumber = subNumber;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }
}
