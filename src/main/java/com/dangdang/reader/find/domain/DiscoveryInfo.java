/*
 * Serializable bean for the discovery state: two new-content flags, a location service state and
 * the server's system date as a long. Each getter and setter carries a fastjson JSONField name
 * equal to its property, fixing the JSON key for both reading and writing.
 */
package com.dangdang.reader.find.domain;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DiscoveryInfo implements Serializable {
    /**
     * Both *HasNew values are ints rather than booleans, so any non-zero encoding passes through
     * unchanged.
     */
    private int fpHasNew;
    private int qxdHasNew;
    private int locState; //同城服务状态
    private long systemDate;

    /**
     * The explicit name keeps the JSON key "fpHasNew" stable even if this method is renamed.
     */
    @JSONField(name = "fpHasNew")
    public int getFpHasNew() {
        return fpHasNew;
    }

    @JSONField(name = "fpHasNew")
    public void setFpHasNew(int fpHasNew) {
        this.fpHasNew = fpHasNew;
    }

    @JSONField(name = "qxdHasNew")
    public int getQxdHasNew() {
        return qxdHasNew;
    }

    @JSONField(name = "qxdHasNew")
    public void setQxdHasNew(int qxdHasNew) {
        this.qxdHasNew = qxdHasNew;
    }

    @JSONField(name = "locState")
    public int getLocState() {
        return locState;
    }

    @JSONField(name = "locState")
    public void setLocState(int locState) {
        this.locState = locState;
    }

    @JSONField(name = "systemDate")
    public long getSystemDate() {
        return systemDate;
    }

    @JSONField(name = "systemDate")
    public void setSystemDate(long systemDate) {
        this.systemDate = systemDate;
    }
}
