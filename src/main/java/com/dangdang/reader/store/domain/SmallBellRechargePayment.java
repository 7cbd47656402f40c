/*
 * Names one recharge payment way and its gift ceiling as a plain serializable bean.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * A way to pay for a bell recharge; maxGiving is the most given on top, in fen.
 */
public class SmallBellRechargePayment implements Serializable {
    private int paymentId;
    /**
     * In fen, so 500 is five yuan. Bells are not the unit here.
     */
    private int maxGiving;

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public int getMaxGiving() {
        return maxGiving;
    }

    public void setMaxGiving(int maxGiving) {
        this.maxGiving = maxGiving;
    }
}
