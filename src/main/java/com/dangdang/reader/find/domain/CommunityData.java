/*
 * Serializable wrapper for one community response: the payload object and the server's system
 * date, kept as text.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class CommunityData implements Serializable {
    private CommunityDataData data;
    /**
     * A String here, while DiscoveryInfo keeps systemDate as a long, so the two cannot be compared
     * without parsing.
     */
    private String systemDate;

    public CommunityDataData getData() {
        return data;
    }

    public void setData(CommunityDataData data) {
        this.data = data;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }
}
