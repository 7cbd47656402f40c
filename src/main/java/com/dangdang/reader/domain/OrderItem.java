/*
 * Public fields with no logic; createDate is a long and isMine an int flag.
 */
package com.dangdang.reader.domain;

/**
 * A channel the user subscribed to, as listed among the user's orders.
 */
public class OrderItem {
	public String id;
	public long subId;
	public String title;
	public String des;
	public String icon;
	public long createDate;
	public String status;
	public int isMine;
}
