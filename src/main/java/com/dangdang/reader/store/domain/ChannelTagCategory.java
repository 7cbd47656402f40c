/*
 * Serializable tag category holding a domain id and name, creation and last-modified times as
 * longs, and a list of LabelDomain tags. toString prints every field, including the whole tag
 * list.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.domain.LabelDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelTagCategory  implements Serializable {
    private String domainId;
    private String domainName;
    /**
     * Both times are raw longs stored as received; this class never converts or compares them.
     */
    private long createTime;
    private long lastModifiedTime;
    /**
     * Declared as ArrayList rather than List, so callers of the setter must pass that concrete
     * type; it is null until set.
     */
    private ArrayList<LabelDomain> tagInfoList;

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public ArrayList<LabelDomain> getTagInfoList() {
        return tagInfoList;
    }

    public void setTagInfoList(ArrayList<LabelDomain> tagInfoList) {
        this.tagInfoList = tagInfoList;
    }

    /**
     * Each LabelDomain in the list is printed through its own toString, and a null list prints as
     * null.
     */
    @Override
    public String toString() {
        return "ChannelTagCategory{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", createTime=" + createTime +
                ", lastModifiedTime=" + lastModifiedTime +
                ", tagInfoList=" + tagInfoList +
                '}';
    }
}
