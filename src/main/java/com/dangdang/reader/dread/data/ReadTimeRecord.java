/*
 * Bean of a product id plus a start and an end time as longs. The unit of time is set by whoever
 * fills it in, and nothing here checks that the end comes after the start.
 */
package com.dangdang.reader.dread.data;

/**
 * One stretch of reading of a book, sent to the server as JSON with the reading-time upload.
 */
public class ReadTimeRecord {

	private String productId;
	private long startTime;
	private long endTime;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
