/*
 * Holds a start and an end time as plain longs, and the setters accept any values without checking
 * their order.
 */
package com.easemob.util;

/**
 * 两个时间点
 */
public final class TimeSpan {

	private long startTime;

	private long endTime;

	public final long getEndTime() {
		return endTime;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
