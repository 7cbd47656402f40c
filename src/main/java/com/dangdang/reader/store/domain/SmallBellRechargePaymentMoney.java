/*
 * One recharge amount with the bells it buys and gives, as a plain serializable bean.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * A recharge amount offered: depositMoney in fen buys depositReadPrice bells, plus depositGiftReadPrice bells given.
 */
public class SmallBellRechargePaymentMoney implements Serializable {
    /**
     * In fen, so 1000 is ten yuan. The bells credited in all are depositReadPrice plus
     * depositGiftReadPrice: for example, 1000 plus 100 gives 1100.
     */
    private int depositMoney;
    private int depositReadPrice;
    private int depositGiftReadPrice;
    /**
     * Kept as a string id; nothing here reads or checks it.
     */
    private String relationProductId;

    public int getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(int depositMoney) {
        this.depositMoney = depositMoney;
    }

    public int getDepositReadPrice() {
        return depositReadPrice;
    }

    public void setDepositReadPrice(int depositReadPrice) {
        this.depositReadPrice = depositReadPrice;
    }

    public int getDepositGiftReadPrice() {
        return depositGiftReadPrice;
    }

    public void setDepositGiftReadPrice(int depositGiftReadPrice) {
        this.depositGiftReadPrice = depositGiftReadPrice;
    }

    public String getRelationProductId() {
        return relationProductId;
    }

    public void setRelationProductId(String relationProductId) {
        this.relationProductId = relationProductId;
    }
}
