/*
 * Groups the products shipped together in one parcel with their promised send time, as a plain
 * serializable bean.
 */
package com.dangdang.reader.store.domain;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * One parcel of an order: its products and the send time the server promises.
 */
public class SettleAccountsOrderPackage implements Serializable {
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * here.
     */
    private ArrayList<SettleAccountsOrderPackageProduct> productList;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    private String sendTime;

    public ArrayList<SettleAccountsOrderPackageProduct> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<SettleAccountsOrderPackageProduct> productList) {
        this.productList = productList;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
