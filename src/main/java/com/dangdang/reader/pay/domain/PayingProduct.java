/*
 * Serializable entry for a product being paid for, with start and end times as longs, an effective
 * day count, three int money figures and a related product id. Nothing here checks that endTime
 * follows startTime or that the amounts agree with each other.
 */
package com.dangdang.reader.pay.domain;

import java.io.Serializable;

public class PayingProduct implements Serializable {

	/**
	 * startTime and endTime are longs, unlike the string dates in other holders of this package,
	 * and default to 0 until set.
	 */
	private long startTime;
	private int effectiveDay;
	private int depositMoney;
	private int depositGiftReadPrice;
	private String relationProductId;
	private int depositReadPrice;
	private long endTime;
	/**set 方法**/
	public void setStartTime(long starTime) {
		this.startTime = starTime;
	}
	public void setEffectiveDay(int effectiveDay) {
		this.effectiveDay = effectiveDay;
	}
	public void setDepositMoney(int depositMoney) {
		this.depositMoney = depositMoney;
	}
	public void setDepositGiftReadPrice(int depositGiftReadPrice) {
		this.depositGiftReadPrice = depositGiftReadPrice;
	}
	public void setRelationProductId(String relationProductId) {
		this.relationProductId = relationProductId;
	}
	public void setDepositReadPrice(int depositReadPrice) {
		this.depositReadPrice = depositReadPrice;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	/**get 方法**/
	public long getStartTime() {
		return startTime;
	}
	public int getEffectiveDay() {
		return effectiveDay;
	}
	public int getDepositMoney() {
		return depositMoney;
	}
	public int getDepositGiftReadPrice() {
		return depositGiftReadPrice;
	}
	public String getRelationProductId() {
		return relationProductId;
	}
	public int getDepositReadPrice() {
		return depositReadPrice;
	}
	public long getEndTime() {
		return endTime;
	}
	
	
	
	
}
