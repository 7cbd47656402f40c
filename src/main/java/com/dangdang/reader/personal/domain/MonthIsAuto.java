/*
 * Serializable pair of a String channel id and an int isAuto flag, stored and returned unchanged;
 * this class gives no meaning to particular isAuto values.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

public class MonthIsAuto implements Serializable {
	
	private String channelId;
	private int isAuto;
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public int getIsAuto() {
		return isAuto;
	}
	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}
	
	
}
