/*
 * Wraps one SettleAccounts object under the property name result, with a plain getter and setter
 * pair.
 */
package com.dangdang.reader.store.domain.bean;

import com.dangdang.reader.store.domain.SettleAccounts;

import java.io.Serializable;

public class UseCouponResult implements Serializable {
    private SettleAccounts result;

    public SettleAccounts getResult() {
        return result;
    }

    public void setResult(SettleAccounts result) {
        this.result = result;
    }
}
