/*
 * Serializable borrowing rule holding a day count, an int price with a double ratio and an int
 * factor, status and id codes, and creation and update times kept as strings. Nothing here
 * computes a price from the ratio or the factor; each value is stored and read as given.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class BorrowRule implements Serializable {
    /** 限制借阅 **/
    private boolean needRecharge;
    /** 借阅天数 **/
    private int dayNum;
    /** 创建时间 **/
    private String creationDate;
    /**
     * Stored as an int, unlike priceRatio, so it holds whole units only.
     */
    private int price;
    /** 状态 **/
    private int status;
    /** Rule id **/
    private int ruleId;
    /** 价格比例 **/
    private double priceRatio;
    /**
     * This is the int counterpart to priceRatio; no code in this class relates the two.
     */
    private int priceFactor;
    /** 更新时间 **/
    private String updateDate;
    /** 操作者 **/
    private String operator;

    /**
     * The no-argument constructor leaves every field at its default (false, 0, 0.0 or null), so a
     * deserializer or a chain of setters can fill it.
     */
    public BorrowRule(){

    }
    /** 限制借阅 **/
    public BorrowRule(boolean needRecharge) {
        // Only needRecharge is set; all other fields stay at their defaults until their setters
        // run.
        this.needRecharge = needRecharge;
    }
    public boolean isNeedRecharge() {
        return needRecharge;
    }
    public void setNeedRecharge(boolean needRecharge) {
        this.needRecharge = needRecharge;
    }
    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }
    public void setPriceRatio(double priceRatio) {
        this.priceRatio = priceRatio;
    }
    public void setPriceFactor(int priceFactor) {
        this.priceFactor = priceFactor;
    }
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
    public void setOperator(String operator) {
        this.operator = operator;
    }
    public int getDayNum() {
        return dayNum;
    }
    public String getCreationDate() {
        return creationDate;
    }
    public int getPrice() {
        return price;
    }
    public int getStatus() {
        return status;
    }
    public int getRuleId() {
        return ruleId;
    }
    public double getPriceRatio() {
        return priceRatio;
    }
    public int getPriceFactor() {
        return priceFactor;
    }
    public String getUpdateDate() {
        return updateDate;
    }
    public String getOperator() {
        return operator;
    }
}
