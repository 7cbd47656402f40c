/*
 * Pairs a gift card balance, held as a float, with an ArrayList of Coupon objects.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.personal.domain.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class ValidFavorableHolder implements Serializable {

    private float giftCardBalance;

    private ArrayList<Coupon> couponList;

    public float getGiftCardBalance() {
        return giftCardBalance;
    }

    public void setGiftCardBalance(float giftCardBalance) {
        this.giftCardBalance = giftCardBalance;
    }

    public ArrayList<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<Coupon> couponList) {
        this.couponList = couponList;
    }

    /**
     * Prints both fields; the coupon list is printed by ArrayList's own toString, which calls each
     * Coupon's toString, and appears as null if the list was never set.
     */
    @Override
    public String toString() {
        return "ValidFavorableHolder{" +
                "giftCardBalance=" + giftCardBalance +
                ", couponList=" + couponList +
                '}';
    }
}
