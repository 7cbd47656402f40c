/*
 * Serializable pair of an Account and a list of integers for small-bell rewards. The getter hands
 * back the same list reference that was set, so changes made through it reach this holder too.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.personal.domain.Account;

import java.io.Serializable;
import java.util.List;

public class ArticleRewardSmallBellHolder implements Serializable {
    private Account account;
    private List<Integer> rewardSmallBellList;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public List<Integer> getRewardSmallBellList() {
        return rewardSmallBellList;
    }

    public void setRewardSmallBellList(List<Integer> rewardSmallBellList) {
        this.rewardSmallBellList = rewardSmallBellList;
    }
}
