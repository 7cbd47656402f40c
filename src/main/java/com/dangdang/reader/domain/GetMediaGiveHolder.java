/*
 * Holds a current-date string, an amount and a list of store e-books, each with a plain getter and
 * setter. Amount and list are set separately, and nothing here ties one to the other.
 */
package com.dangdang.reader.domain;

import com.dangdang.reader.store.domain.StoreEBook;

import java.util.List;

public class GetMediaGiveHolder {
    private String currentDate;
    public String getCurrentDate() {
        return currentDate;
    }
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }
    private int amount;
    private List<StoreEBook> list;
    public int getAmount() {
        return amount;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }
    public List<StoreEBook> getList() {
        return list;
    }
    public void setList(List<StoreEBook> list) {
        this.list = list;
    }
}
