/*
 * Plain public fields; order starts as an empty list so entries can be added directly.
 */
package com.dangdang.reader.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a verification code can be sent: the bound phone, the registration email, and the phones
 * used in orders.
 */
public class ContactInfo {
	public String phone;
	public String email;
	public List<String> order = new ArrayList<String>();
}
