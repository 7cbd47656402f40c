/*
 * Serializable page of channels: a name, a total count set separately from the ChannelInfo list,
 * and a flag for showing the horn icon.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.List;

public class ChannelListHolder implements Serializable {
    private int total;
    private List<ChannelInfo> channelList;
    private String name;
    private boolean showHorn;//是否显示喇叭图标

    public boolean isShowHorn() {
        return showHorn;
    }

    /**
     * The setter name has an Is prefix while the getter is isShowHorn; both read and write the
     * same showHorn field.
     */
    public void setIsShowHorn(boolean showHorn) {
        this.showHorn = showHorn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelInfo> channelList) {
        this.channelList = channelList;
    }

    /**
     * Prints only the channel list and the total, leaving out name and showHorn.
     */
    @Override
    public String toString() {
        return "ChannelListHolder{" +
                "channelList=" + channelList +
                ", total=" + total +
                '}';
    }
}
