package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * The accessor names use underscores (getCoupon_num, getFace_value), and those are the property
 * names any bean mapping sees.
 */
public class ReturnCoupon implements Serializable
{

    private String couponName;
    private String couponNum;
    /**
     * faceValue is a float, so a value like 0.1 is held only approximately.
     */
    private float faceValue;

    /**
     * @return the couponName
     */
    public String getCoupon_name() {
        return couponName;
    }

    /**
     * @param couponName the couponName to set
     */
    public void setCoupon_name(String couponName) {
        this.couponName = couponName;
    }

    /**
     * @return the couponNum
     */
    public String getCoupon_num() {
        return couponNum;
    }

    /**
     * @param couponNum the couponNum to set
     */
    public void setCoupon_num(String couponNum) {
        this.couponNum = couponNum;
    }

    /**
     * @return the faceValue
     */
    public float getFace_value() {
        return faceValue;
    }

    /**
     * @param faceValue the faceValue to set
     */
    public void setFace_value(float faceValue) {
        this.faceValue = faceValue;
    }
    
}
