/*
 * Static string checks only; the private constructor keeps the class from being instantiated.
 */
package com.dangdang.reader.personal.actions;

/**
 * 字符串判断
 */
public final class StringUtil2 {
	private StringUtil2() {
	}

	/**
	 * null, "" and text made only of whitespace are blank.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
