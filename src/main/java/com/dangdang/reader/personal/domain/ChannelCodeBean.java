/*
 * Serializable pair of a title and a column code, stored and returned unchanged by its accessors
 * with no validation or defaults.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

public class ChannelCodeBean implements Serializable{
	private String title;
	private String columnCode;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getColumnCode() {
		return columnCode;
	}
	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}
	
}
