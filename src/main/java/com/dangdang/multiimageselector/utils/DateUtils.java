/*
 * Turns an image's time, kept in seconds, into a date string for display.
 */
package com.dangdang.multiimageselector.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片时间的显示
 */
public class DateUtils {

	/**
	 * @param time 秒
	 * @return 例如 "2015-06-01"
	 */
	public static String formatPhotoDate(long time) {
		// Seconds are multiplied by 1000 because Date takes milliseconds. The formatter uses the
		// device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
	}
}
