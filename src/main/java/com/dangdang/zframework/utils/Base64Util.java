/*
 * Decodes Base64 bytes with the platform decoder and its default flags.
 */
package com.dangdang.zframework.utils;

import android.util.Base64;

/**
 * Base64 编解码
 */
public class Base64Util {

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
