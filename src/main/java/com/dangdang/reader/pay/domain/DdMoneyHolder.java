/*
 * Serializable container pairing a list of DdMoneyEntity entries with a system date, a current
 * date and a remaining RMB sum.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class DdMoneyHolder implements Serializable {
    private String systemDate;
    /**
     * Held as a double, unlike the string amounts inside each DdMoneyEntity, and it is not
     * computed from moneyList here.
     */
    private double remainingSumRMB;
    private String currentDate;
    /**
     * Stored and returned by reference, so changes made through getMoneyList alter this holder's
     * list.
     */
    private ArrayList<DdMoneyEntity> moneyList;
    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }
    public void setRemainingSumRMB(double remainingSumRMB) {
        this.remainingSumRMB = remainingSumRMB;
    }
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }
    public void setMoneyList(ArrayList<DdMoneyEntity> moneyList) {
        this.moneyList = moneyList;
    }
    public String getSystemDate() {
        return systemDate;
    }
    public double getRemainingSumRMB() {
        return remainingSumRMB;
    }
    public String getCurrentDate() {
        return currentDate;
    }
    public ArrayList<DdMoneyEntity> getMoneyList() {
        return moneyList;
    }
    
}
