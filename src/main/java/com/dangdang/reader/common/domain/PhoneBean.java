/*
 * A bare data holder with public fields that PhoneBookLoader fills.
 */
package com.dangdang.reader.common.domain;

import android.net.Uri;

/**
 * A contact of the phone book: name, number and the address of its photo (null when none).
 */
public class PhoneBean {
	public String phoneName;
	public String phoneNumber;
	public Uri uri;
}
