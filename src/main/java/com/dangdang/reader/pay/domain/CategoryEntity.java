/*
 * Serializable holder for a category's name, code and count, with plain setters and getters and no
 * validation; count defaults to 0 and the strings to null.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;

public class CategoryEntity implements Serializable{

	private int count;
	private String name;
	private String code;

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

}
