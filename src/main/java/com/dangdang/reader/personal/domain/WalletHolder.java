/*
 * Serializable wrapper for a wallet listing: an account total kept as a String, a list of Wallet
 * entries and two millisecond timestamps, all stored and returned unchanged.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;
import java.util.List;

public class WalletHolder implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * This is a String, so callers must parse it before doing arithmetic.
     */
    private String accountTotal; // ios当当币余额
    private List<Wallet> result; // 铃铛
    /**
     * currentDate and systemDate are set separately; this class never compares or reconciles them.
     */
    private long currentDate; // 当前时间毫秒
    private long systemDate; // 系统时间毫秒

    public String getAccountTotal() {
        return accountTotal;
    }

    public void setAccountTotal(String accountTotal) {
        this.accountTotal = accountTotal;
    }

    public List<Wallet> getResult() {
        return result;
    }

    public void setResult(List<Wallet> result) {
        this.result = result;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public long getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(long systemDate) {
        this.systemDate = systemDate;
    }

    /**
     * accountTotal is left out of this text.
     */
    @Override
    public String toString() {
        return "WalletHolder{" +
                "result=" + result +
                ", currentDate=" + currentDate +
                ", systemDate=" + systemDate +
                '}';
    }
}
