/*
 * Serializable choice with a price string, a key and an int discount; it only stores them, so
 * applying the discount to the price is left to callers.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;

public class PaySelectWay implements Serializable {
	
	
	private String  price;
	
	private String  key;
	
	private int discount;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}
	

}
