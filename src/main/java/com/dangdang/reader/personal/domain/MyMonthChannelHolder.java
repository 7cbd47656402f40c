/*
 * Serializable page of channel data: two counts, two date strings and a list of ChannelListInfo
 * entries, each describing one channel with text fields, int flags and long timestamps. Every
 * value is set one at a time and read back unchanged. Nothing computes total or count, so they
 * agree with channelList.size() only if the code filling the holder keeps them so.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;
import java.util.List;

public class MyMonthChannelHolder implements Serializable {

    private int total;
    /**
     * The holder's dates are Strings while the per-channel times below are longs, so comparing
     * them needs a conversion that this class does not provide.
     */
    private String systemDate;
    private int count;
    private String currentDate;
    private List<ChannelListInfo> channelList;


    public void setTotal(int total) {
        this.total = total;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }


    public void setCount(int count) {
        this.count = count;
    }
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getChannelList.
     */
    public void setChannelList(List<ChannelListInfo> channelList) {
        this.channelList = channelList;
    }

    public int getTotal() {
        return total;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public int getCount() {
        return count;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public List<ChannelListInfo> getChannelList() {
        return channelList;
    }
    /**
     * Non-static inner class: each instance holds a hidden reference to its MyMonthChannelHolder
     * and must be created through an outer instance (holder.new ChannelListInfo()), and
     * serializing one also serializes that holder.
     */
    public class ChannelListInfo implements Serializable {


        private String icon;
        private String title;
        private int channelId;
        private String description;

        /**
         * hasBoughtMonthly, shelfStatus and isAutomaticallyRenew are plain ints; this class
         * defines no allowed values for them.
         */
        private int hasBoughtMonthly;
        private int shelfStatus;
        private long monthlyEndTime;
        private long lastModifiedDate;
        private int isAutomaticallyRenew;
        private long createDate;


        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHasBoughtMonthly(int hasBoughtMonthly) {
            this.hasBoughtMonthly = hasBoughtMonthly;
        }

        public void setShelfStatus(int shelfStatus) {
            this.shelfStatus = shelfStatus;
        }

        public void setMonthlyEndTime(long monthlyEndTime) {
            this.monthlyEndTime = monthlyEndTime;
        }

        public void setLastModifiedDate(long lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public void setIsAutomaticallyRenew(int isAutomaticallyRenew) {
            this.isAutomaticallyRenew = isAutomaticallyRenew;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getDescription() {
            return description;
        }

        public int getHasBoughtMonthly() {
            return hasBoughtMonthly;
        }

        public int getShelfStatus() {
            return shelfStatus;
        }

        public long getMonthlyEndTime() {
            return monthlyEndTime;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

        public int getIsAutomaticallyRenew() {
            return isAutomaticallyRenew;
        }

        public long getCreateDate() {
            return createDate;
        }


    }
}
