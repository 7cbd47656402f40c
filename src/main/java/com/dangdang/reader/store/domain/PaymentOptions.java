/*
 * Serializable payment option holding a pay type, a pay id and a name. Its accessors use
 * underscore names such as setPay_type, so bean-style tools see pay_type and pay_id.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class PaymentOptions implements Serializable{
	private int payType;
	private String name;
	private int payId;
	
	public void setPay_type(int payType) {
		this.payType = payType;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPay_id(int payId) {
		this.payId = payId;
	}
	public int getPay_type() {
		return payType;
	}
	public String getName() {
		return name;
	}
	public int getPay_id() {
		return payId;
	}
}
