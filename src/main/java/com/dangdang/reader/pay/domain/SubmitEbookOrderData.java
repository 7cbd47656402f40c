/*
 * Serializable response to an ebook order submission: system and current dates, a key, and a
 * nested ResultEntity holding payable, order_id and total as strings.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;

public class SubmitEbookOrderData implements Serializable {
	private String systemDate;
	private String currentDate;
	private String key;
	/**
	 * Null until setResult is called.
	 */
	private ResultEntity result;
	
	/**
	 * Static nested and Serializable, so it can be created on its own and is written with the
	 * outer object; all three values are strings and stay null until set.
	 */
	public static class ResultEntity implements Serializable{
		private String payable;
		private String order_id;
		private String total;
		public void setPayable(String payable) {
			this.payable = payable;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public String getPayable() {
			return payable;
		}
		public String getOrder_id() {
			return order_id;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		
		
	}
	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}
	public void setResult(ResultEntity resultEntity) {
		this.result = resultEntity;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getSystemDate() {
		return systemDate;
	}
	public ResultEntity getResult() {
		return result;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public String getKey() {
		return key;
	}
	
	
}
