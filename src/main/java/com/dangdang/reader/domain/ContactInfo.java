package com.dangdang.reader.domain;

/**
 * Where a code is sent: phone or email, and the order of the two.
 */
public class ContactInfo implements java.io.Serializable {


	public String phone;
	public String email;
	public String order;

}
