/*
 * Result model for the VIP channel id request; ChannelIdSaveAction reads channelHallId and stores
 * it as text.
 */
package com.dangdang.reader.MonthlyPay.model;

import java.io.Serializable;

public class GetVipChannelIdResult implements Serializable {
	/**
	 * Being an int, it stays 0 unless it is set.
	 */
	private int channelHallId;

	public int getChannelHallId() {
		return channelHallId;
	}

	public void setChannelHallId(int channelHallId) {
		this.channelHallId = channelHallId;
	}
}
