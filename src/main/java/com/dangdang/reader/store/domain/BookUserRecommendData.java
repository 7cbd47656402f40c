/*
 * Serializable recommendation entry that joins a recommendation text with a channel id, a digest
 * described by icon, id and type, and a UserBaseInfo. Every field is a plain getter and setter
 * property that starts as null or zero.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.domain.UserBaseInfo;

import java.io.Serializable;

public class BookUserRecommendData implements Serializable {
    /**
     *  专享推荐语
     */
    private String content;

    private String digestIcon;
    /**
     * digestId is a long and digestType an int code; neither is checked against the other here.
     */
    private long digestId;
    private int digestType;

    public String getContent() {
        return content;
    }

    /**
     *  类目id
     */
    private String channelId;
    /**
     * Held by reference, so the getter returns exactly the object last set, or null if none was
     * set.
     */
    private UserBaseInfo userBaseInfo;

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getDigestId() {
        return digestId;
    }

    public String getDigestIcon() {
        return digestIcon;
    }

    public void setDigestIcon(String digestIcon) {
        this.digestIcon = digestIcon;
    }

    public int getDigestType() {
        return digestType;
    }

    public void setDigestType(int digestType) {
        this.digestType = digestType;
    }

    public void setDigestId(long digestId) {
        this.digestId = digestId;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }
}
