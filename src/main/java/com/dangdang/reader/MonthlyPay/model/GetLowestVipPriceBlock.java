/*
 * Serializable holder for the monthly payment price, which is kept as a string rather than a
 * number, with a getter and setter.
 */
package com.dangdang.reader.MonthlyPay.model;

import java.io.Serializable;

public class GetLowestVipPriceBlock implements Serializable {
	private String monthlyPaymentPrice;

	public String getMonthlyPaymentPrice() {
		return monthlyPaymentPrice;
	}

	public void setMonthlyPaymentPrice(String monthlyPaymentPrice) {
		this.monthlyPaymentPrice = monthlyPaymentPrice;
	}

}
