/*
 * Serializable holder for a single popup message string, with a plain getter and setter.
 */
package com.dangdang.reader.MonthlyPay.model;

import java.io.Serializable;

public class CheckVipPopupResult implements Serializable {
	private String popupMessage;

	public String getPopupMessage() {
		return popupMessage;
	}

	public void setPopupMessage(String popupMessage) {
		this.popupMessage = popupMessage;
	}
}
