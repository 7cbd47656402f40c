/*
 * Serializable record for one paper-book order inside PaperBookPayHolder: its id, a float amount,
 * sender and arrival date strings, a pay id, type and name, and a presale flag. The holder reads
 * payId, orderId, paymentAmount and the presale flag.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class PaperBookPayOrderInfo implements Serializable {

    private String orderId;

    /**
     * A float, so the amount can carry binary rounding, and it is printed with float formatting
     * when PaperBookPayHolder builds its order text.
     */
    private float paymentAmount;

    private String sender;

    private String shipArriveDate;

    /**
     * PaperBookPayHolder.getOrderInfo includes this order only when the value is -1. An unset int
     * is 0, so an order is left out unless -1 is set explicitly.
     */
    private int payId;

    private int payType;

    private String payName;

    private boolean hasPresaleProduct;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public float getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(float paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getShipArriveDate() {
        return shipArriveDate;
    }

    public void setShipArriveDate(String shipArriveDate) {
        this.shipArriveDate = shipArriveDate;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public boolean isHasPresaleProduct() {
        return hasPresaleProduct;
    }

    /**
     * The setter name has an Is prefix while the field and getter use hasPresaleProduct.
     */
    public void setIsHasPresaleProduct(boolean isHasPresaleProduct) {
        this.hasPresaleProduct = isHasPresaleProduct;
    }
}
