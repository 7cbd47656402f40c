/*
 * Every overload turns its arguments into decimal text and goes through the String version, so the
 * division is done in BigDecimal.
 */
package com.dangdang.zframework.utils;

import java.math.BigDecimal;

/**
 * 除法运算，结果保留两位小数（四舍五入）
 */
public class MathExtendUtil {

	private static final int DEFAULT_SCALE = 2;

	public static double divide(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// Rounds half up to two places, so 1/3 gives 0.33 and 2/3 gives 0.67; a zero divisor
		// throws ArithmeticException.
		return b1.divide(b2, DEFAULT_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double divide(int v1, int v2) {
		return divide(String.valueOf(v1), String.valueOf(v2));
	}

	public static double divide(long v1, double v2) {
		return divide(String.valueOf(v1), String.valueOf(v2));
	}

	public static double divide(int v1, double v2) {
		return divide(String.valueOf(v1), String.valueOf(v2));
	}
}
