/*
 * Serializable key and value pair with an int key and a string value, each read and written
 * directly.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class PaymentPattern implements Serializable {

	private int key;
	private String value;
	
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
