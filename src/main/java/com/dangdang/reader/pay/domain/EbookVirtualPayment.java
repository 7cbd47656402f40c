/*
 * Serializable record of a payment for ebooks: the product ids and StoreEBook list involved, four
 * int cost fields, an order number, date and time values, and an end time named monthlyEndTime. It
 * only stores values; nothing here computes the costs or links the ids to the book list.
 */
package com.dangdang.reader.pay.domain;

import com.dangdang.reader.store.domain.StoreEBook;

import java.io.Serializable;
import java.util.List;

public class EbookVirtualPayment implements Serializable {

    private List<String> productIds;
    /**
     * Lists are stored and returned by reference. The list and its StoreEBook elements must
     * themselves be serializable for this object to serialize.
     */
    private List<StoreEBook> mobileMediaVoList;
    private int costOfSaveBought;
    private int costOfbeforeOrderForm;
    private int costOfConsume;
    private int costOfSaveOrder;
    /**
     * borrowDuration, createDate and monthlyEndTime are longs while currentDate is a string, so
     * the two kinds of date need different handling by callers.
     */
    private long borrowDuration;
    private String orderNo;
    private String currentDate;
    private long createDate;

    private long monthlyEndTime;

    /**
     * Not included in toString, so it does not appear when this object is printed or logged.
     */
    public long getMonthlyEndTime() {
        return monthlyEndTime;
    }

    public void setMonthlyEndTime(long monthlyEndTime) {
        this.monthlyEndTime = monthlyEndTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCostOfSaveBought(int costOfSaveBought) {
        this.costOfSaveBought = costOfSaveBought;
    }

    public void setCostOfConsume(int costOfConsume) {
        this.costOfConsume = costOfConsume;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public void setMobileMediaVoList(List<StoreEBook> mobileMediaVoList) {
        this.mobileMediaVoList = mobileMediaVoList;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setCostOfbeforeOrderForm(int costOfbeforeOrderForm) {
        this.costOfbeforeOrderForm = costOfbeforeOrderForm;
    }

    public void setCostOfSaveOrder(int costOfSaveOrder) {
        this.costOfSaveOrder = costOfSaveOrder;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setBorrowDuration(long borrowDuration) {
        this.borrowDuration = borrowDuration;
    }

    public int getCostOfSaveBought() {
        return costOfSaveBought;
    }

    public int getCostOfConsume() {
        return costOfConsume;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public List<StoreEBook> getMobileMediaVoList() {
        return mobileMediaVoList;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public int getCostOfbeforeOrderForm() {
        return costOfbeforeOrderForm;
    }

    public int getCostOfSaveOrder() {
        return costOfSaveOrder;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getBorrowDuration() {
        return borrowDuration;
    }

    @Override
    public String toString() {
        return "EbookVirtualPayment{" + "costOfSaveBought=" + costOfSaveBought + ", costOfConsume=" + costOfConsume + ", productIds=" + productIds + ", mobileMediaVoList=" + mobileMediaVoList + ", currentDate=\'" + currentDate + '\''
                + ", costOfbeforeOrderForm=" + costOfbeforeOrderForm + ", costOfSaveOrder=" + costOfSaveOrder + ", borrowDuration=" + borrowDuration + ", createDate=" + createDate + '}';
    }
}
