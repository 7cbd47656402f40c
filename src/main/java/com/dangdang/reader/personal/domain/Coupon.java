/*
 * Serializable coupon record filled and read through plain setters and getters; every field except
 * usePlatform is a String, so amounts, thresholds and the end date are held as text and any
 * parsing or comparison falls to callers.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

public class Coupon implements Serializable {
	
	private String applyId;// 优惠券id
	
	private String memo;// 使用说明
	
	/**
	 * Because this is text, face values must be parsed before comparing: as strings, "10" sorts
	 * before "9".
	 */
	private String couponMoney;// 优惠券面值
	
	private String minprice;// 满减额度
	
	private String mediumScopeId;// 书id
	
	private String endDate;// 失效日期
	
	private String couponCode;// 优惠券码
	
	private String type;// 优惠券类型
	
	/**
	 * The only numeric field; it reads 0 when never set.
	 */
	private int usePlatform;// 使用平台

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}

	public void setMediumScopeId(String mediumScopeId) {
		this.mediumScopeId = mediumScopeId;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsePlatform(int usePlatform) {
		this.usePlatform = usePlatform;
	}

	public String getApplyId() {
		return applyId;
	}

	public String getMemo() {
		return memo;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public String getMinprice() {
		return minprice;
	}

	public String getMediumScopeId() {
		return mediumScopeId;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getType() {
		return type;
	}

	public int getUsePlatform() {
		return usePlatform;
	}

}
