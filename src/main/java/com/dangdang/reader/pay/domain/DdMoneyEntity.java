/*
 * Serializable record of one entry with an id, end date, face value, money type and remaining
 * value, all kept as strings and none parsed or checked here.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;

public class DdMoneyEntity implements Serializable {
    private String id;
    /**
     * Dates and amounts are raw strings, so any comparison or arithmetic needs the caller to parse
     * them first.
     */
    private String endDate;
    private String faceValue;
    private String moneyType;
    private String remainValue;
    public void setId(String id) {
        this.id = id;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }
    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }
    public void setRemainValue(String remainValue) {
        this.remainValue = remainValue;
    }
    public String getId() {
        return id;
    }
    public String getEndDate() {
        return endDate;
    }
    public String getFaceValue() {
        return faceValue;
    }
    public String getMoneyType() {
        return moneyType;
    }
    public String getRemainValue() {
        return remainValue;
    }
    
}
