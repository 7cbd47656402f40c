/*
 * Plain Serializable bean with one field per card attribute and a getter and setter for each;
 * nothing is validated or derived.
 */
package com.dangdang.reader.home.domain;

import java.io.Serializable;

/**
 * One article card of the home feed.
 */
public class HomeArticle implements Serializable {

    private String id;
    /**
     * type is a raw int that the bean only stores; it stays 0 until set.
     */
    private int type;
    private String cardTitle;
    private String cardRemark;
    /**
     * pic1Path holds the card picture's path or url exactly as given.
     */
    private String pic1Path;
    /**
     * channelId is a String here, while HomeDigestListHolder.ChannelEntity keeps its channel id as
     * a long.
     */
    private String channelId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public void setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
    }

    public String getPic1Path() {
        return pic1Path;
    }

    public void setPic1Path(String pic1Path) {
        this.pic1Path = pic1Path;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}
