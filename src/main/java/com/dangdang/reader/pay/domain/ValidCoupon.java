/*
 * Serializable coupon with an amount, minimum price, end date, code, type, platform and scope
 * values, plus a selection flag. Coupons are ordered by compareTo, first on end date and then on
 * coupon amount.
 */
package com.dangdang.reader.pay.domain;

import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.utils.DateUtil;

import java.io.Serializable;

public class ValidCoupon implements Serializable, Comparable {
	private String memo;
	private String couponMoney;
	private String minprice;
	private String endDate;
	private String couponCode;
	private String type;
	private int usePlatform;
	private String applyId;
	private String mediumScopeId;
	/**
	 * Selection flag, false by default; compareTo does not use it.
	 */
	private boolean isCheck;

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

	
	/**
	 * 是否勾选
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}


	/**
	 * Casts the argument to ValidCoupon, so any other type throws ClassCastException. End dates
	 * are turned into milliseconds with the pattern yyyy-MM-dd HH:mm:ss and compared in ascending
	 * order. Only when they are equal are the coupon amounts parsed as floats, with 0f as the
	 * second argument, and compared in ascending order. For equal end dates and amounts 5 and 10,
	 * the result is -1. A sort therefore puts earlier-ending coupons first, and on a tie puts the
	 * smaller amount first.
	 */
	@Override
	public int compareTo(Object another) {
		ValidCoupon that = (ValidCoupon)another;
		long thisTime = DateUtil.getTimeMillis(getEndDate(),"yyyy-MM-dd HH:mm:ss");
		long thatTime = DateUtil.getTimeMillis(that.getEndDate(),"yyyy-MM-dd HH:mm:ss");
		int result = 0;
		if (thisTime > thatTime) {
			result = 1;
		} else if(thisTime < thatTime) {
			result = -1;
		}
		
		if (0 == result) {
			float thisMoeny = StringParseUtil.parseFloat(getCouponMoney(),0f);
			float thatMoney = StringParseUtil.parseFloat(that.getCouponMoney(),0f);
			if (thisMoeny>thatMoney) {
				result = 1;
			} else if (thisMoeny<thatMoney) {
				result = -1;
			} else {
				result = 0;
			}
		}
		return result;
	}

}
