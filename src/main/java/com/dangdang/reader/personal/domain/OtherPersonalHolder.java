/*
 * Serializable aggregate that gathers several separately typed pieces about a user so they travel
 * as one object: user info, a roster entry, post cards with a total count, a shelf book, channel
 * info and reader plans. Each field has a plain getter and setter with no copying or validation,
 * so lists are shared by reference and an unset field reads null, or 0 for totalCount.
 */
package com.dangdang.reader.personal.domain;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.store.domain.ChannelInfo;

import java.io.Serializable;
import java.util.List;

public class OtherPersonalHolder implements Serializable {

    /**
     * Serializing this holder succeeds only if the runtime class of every non-null field is itself
     * serializable; otherwise writeObject throws NotSerializableException.
     */
    private DangUserInfo dangUserInfo;
    private DDReaderRoster ddReaderRoster;
    private List<CardItem> postList;
    private ShelfBook shelfBook;
    /**
     * totalCount is set on its own; nothing ties it to postList.size(), so the two may differ.
     */
    private int totalCount;
    private ChannelInfo channelInfo;
    private List<ReaderPlan> readerPlanList;

    public DangUserInfo getDangUserInfo() {
        return dangUserInfo;
    }

    public void setDangUserInfo(DangUserInfo dangUserInfo) {
        this.dangUserInfo = dangUserInfo;
    }

    public DDReaderRoster getDdReaderRoster() {
        return ddReaderRoster;
    }

    public void setDdReaderRoster(DDReaderRoster ddReaderRoster) {
        this.ddReaderRoster = ddReaderRoster;
    }

    public List<CardItem> getPostList() {
        return postList;
    }

    public void setPostList(List<CardItem> postList) {
        this.postList = postList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ShelfBook getShelfBook() {
        return shelfBook;
    }

    public void setShelfBook(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public List<ReaderPlan> getReaderPlanList() {
        return readerPlanList;
    }

    public void setReaderPlanList(List<ReaderPlan> readerPlanList) {
        this.readerPlanList = readerPlanList;
    }
}
