/*
 * Serializable bundle for a borrowing offer: an Account, the list of BorrowRule options, a key
 * string, three int price amounts, and promotion data. Prices and flags are stored as given. The
 * holder does not derive totalPrice or payable from the rules or from promotionPrices, so whoever
 * fills it must keep them consistent.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.personal.domain.Account;

import java.io.Serializable;
import java.util.ArrayList;

public class BorrowRuleHolder implements Serializable {
    private Account account;
    private ArrayList<BorrowRule> rules;
    private String key;
    private int price;
    private int totalPrice;
    /**
     * Set independently of price and totalPrice; no arithmetic ties the three together here.
     */
    private int payable;
    /**
     * The promotion flags are ints rather than booleans, so callers must know which int codes
     * count as on.
     */
    private int isExistPromotion;
    private int promotionSwitch;
    /**
     * Reuses the nested PriceExtraInfo type from EBookOrderHolder; it is null when no promotion
     * data was set.
     */
    private EBookOrderHolder.PriceExtraInfo promotionPrices;
    
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<BorrowRule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<BorrowRule> rules) {
        this.rules = rules;
    }

    public int getIsExistPromotion() {
        return isExistPromotion;
    }

    public void setIsExistPromotion(int isExistPromotion) {
        this.isExistPromotion = isExistPromotion;
    }

    public int getPromotionSwitch() {
        return promotionSwitch;
    }

    public void setPromotionSwitch(int promotionSwitch) {
        this.promotionSwitch = promotionSwitch;
    }


    public EBookOrderHolder.PriceExtraInfo getPromotionPrices() {
        return promotionPrices;
    }

    public void setPromotionPrices(EBookOrderHolder.PriceExtraInfo promotionPrices) {
        this.promotionPrices = promotionPrices;
    }

    public int getPayable() {
        return payable;
    }

    public void setPayable(int payable) {
        this.payable = payable;
    }
}
