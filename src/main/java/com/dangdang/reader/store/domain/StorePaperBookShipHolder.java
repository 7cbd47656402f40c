/*
 * Collects shipping details for one item: display status, stock count, a presale flag with a
 * presale send time, a send flag, postage text, a default ReceivingAddress, a list of
 * StorePaperBookSendDate options and an error code. Each value sits in a private field behind a
 * plain getter and setter. There are no checks and no defaults beyond Java's zero and null.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class StorePaperBookShipHolder implements Serializable {
    /**
     * Set apart from the shipping fields and left out of toString, so it does not appear when the
     * holder is printed.
     */
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    private int displayStatus;

    private long stockQuantity;

    /**
     * An int flag rather than a boolean, so the number passes through as received; isSend below
     * follows the same pattern.
     */
    private int isPresale;

    private long presaleSendTime;

    private int isSend;

    private String postageDes;

    private ReceivingAddress defaultAddress;

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
    }

    public long getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(long stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public int getIsPresale() {
        return isPresale;
    }

    public void setIsPresale(int isPresale) {
        this.isPresale = isPresale;
    }

    public long getPresaleSendTime() {
        return presaleSendTime;
    }

    public void setPresaleSendTime(long presaleSendTime) {
        this.presaleSendTime = presaleSendTime;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public String getPostageDes() {
        return postageDes;
    }

    public void setPostageDes(String postageDes) {
        this.postageDes = postageDes;
    }

    public ReceivingAddress getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(ReceivingAddress defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public ArrayList<StorePaperBookSendDate> getSendDateList() {
        return sendDateList;
    }

    public void setSendDateList(ArrayList<StorePaperBookSendDate> sendDateList) {
        this.sendDateList = sendDateList;
    }

    /**
     * Declared after its accessors, which makes no difference to them; the list stays null until
     * setSendDateList is called.
     */
    private ArrayList<StorePaperBookSendDate> sendDateList;

    @Override
    public String toString() {
        return "StorePaperBookShipHolder{" +
                "displayStatus=" + displayStatus +
                ", stockQuantity=" + stockQuantity +
                ", isPresale=" + isPresale +
                ", presaleSendTime=" + presaleSendTime +
                ", isSend=" + isSend +
                ", postageDes='" + postageDes + '\'' +
                ", defaultAddress=" + defaultAddress +
                ", sendDateList=" + sendDateList +
                '}';
    }
}
