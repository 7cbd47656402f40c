/*
 * Formats and parses times with a new SimpleDateFormat on every call, so no formatter is shared
 * between threads. The Chinese locale fixes month and weekday names. The two-argument format and
 * getTimeMillis use the device's default time zone.
 */
package com.dangdang.zframework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化
 */
public class DateUtil {

	public static String dateFormat(long timeMillis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(new Date(timeMillis));
	}

	/**
	 * @param timeZone 例如 "GMT+8"
	 */
	public static String dateFormat(long timeMillis, String pattern, String timeZone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// An unrecognised zone id falls back to GMT instead of failing.
		format.setTimeZone(TimeZone.getTimeZone(timeZone));
		return format.format(new Date(timeMillis));
	}

	/**
	 * @return 按 pattern 解析 date 得到的毫秒数，解析失败返回 0
	 */
	public static long getTimeMillis(String date, String pattern) {
		if (date == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
