/*
 * Hashes a string with MD5 and writes each byte of the digest as two lowercase hex digits.
 */
package com.dangdang.zframework.utils;

import java.security.MessageDigest;

/**
 * MD5
 */
public class MD5Util {

	/**
	 * @return str 的 utf-8 字节的 MD5，32 位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xff);
				// toHexString drops leading zeros, so byte 0x0a gives "a"; padding makes it "0a"
				// and keeps the result at 32 characters.
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			// A null input also lands here and returns an empty string.
			return "";
		}
	}
}
