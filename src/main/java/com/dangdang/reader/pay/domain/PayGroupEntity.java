/*
 * Serializable group with a title, a string list named counts, an int type and an optional
 * ValidCoupon; it holds values only and applies no rules between them.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PayGroupEntity implements Serializable{
	private String title;
	/**
	 * Stored and returned by reference, not copied.
	 */
	private ArrayList<String> counts;
	private int type;
	private ValidCoupon coupon;

	public ValidCoupon getCoupon() {
		return coupon;
	}

	public void setCoupon(ValidCoupon coupon) {
		this.coupon = coupon;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<String> getCounts() {
		return counts;
	}
	public void setCounts(ArrayList<String> counts) {
		this.counts = counts;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	
}
