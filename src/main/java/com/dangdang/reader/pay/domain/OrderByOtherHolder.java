/*
 * Serializable pair of strings, a cart id and bargin_total, with no parsing; the total stays a
 * string until a caller converts it.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;

public class OrderByOtherHolder implements Serializable {
	
	/** 总价 */
	private String bargin_total;
	private String cart_id;
	
	public String getCart_id() {
		return cart_id;
	}
	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}
	public String getBargin_total() {
		return bargin_total;
	}
	public void setBargin_total(String bargin_total) {
		this.bargin_total = bargin_total;
	}
	
}
