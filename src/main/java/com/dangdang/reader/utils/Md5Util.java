/*
 * Returns the MD5 hash of a string as 32 lowercase hex characters, or null if hashing fails.
 */
package com.dangdang.reader.utils;

import java.security.MessageDigest;

/**
 * MD5转换
 * 
 */
public final class Md5Util {

	/**
	 * md5转换
	 * @param str md5转换串
	 * @return 转换后的结果[若转换失败则返回null]
	 */
	public static String hexdigest(String str) {
		// 用来将字节转换成 16 进制表示的字符
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the same text can hash differently
			// under different charsets. A null str throws here and ends in the null return.
			md.update(str.getBytes());
			byte[] temp = md.digest();
			char[] chars = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte b = temp[i];
				// The high nibble is masked after the shift, so a negative byte such as 0xAB still
				// gives 'a' then 'b'.
				chars[k++] = hexDigits[b >>> 4 & 0xf];
				chars[k++] = hexDigits[b & 0xf];
			}
			return new String(chars);
		} catch (Exception e) {
			return null;
		}
	}
}
