/*
 * Wraps a single Account object in a Serializable bean, exposed through a plain getter and setter
 * pair.
 */
package com.dangdang.reader.store.domain.bean;

import com.dangdang.reader.personal.domain.Account;

import java.io.Serializable;

public class GetAccountResult implements Serializable {
    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
