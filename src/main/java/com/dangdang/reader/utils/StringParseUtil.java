/*
 * Wraps the standard number parsers so that null, padded or unreadable text gives the caller's
 * default, and turns millisecond times into short Chinese labels. Relative labels are measured
 * against the server clock from Utils, while chat labels compare calendar days on the local clock.
 */
package com.dangdang.reader.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing of numbers with a default, and times as shown in lists ("刚刚", "5分钟前" ...).
 */
public class StringParseUtil {

	public static int parseInt(String str, int defValue) {
		// trim lets " 42 " parse. A null str throws inside the try and also gives defValue.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static long parseLong(String str) {
		return parseLong(str, 0L);
	}

	public static long parseLong(String str, long defValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static float parseFloat(String str, float defValue) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * CJK punctuation, general punctuation and full-width forms count as Chinese too, not only
	 * ideographs.
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
	}

	/**
	 * The thumbnail of a bar picture: the picture's own address (the server scales it).
	 */
	public static String getBarThumbUrl(String url) {
		return url;
	}

	/**
	 * A past time (ms) against the server clock: under a minute "刚刚", under an hour "n分钟前",
	 * under a day "n小时前", this year "MM-dd HH:mm", else "yyyy-MM-dd".
	 */
	public static String getFormatTime(long time) {
		// A time ahead of the server clock gives a negative diff, and so "刚刚".
		long diff = Utils.getServerTime() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Whole minutes, rounded down: 125 000 ms gives "2分钟前".
			return (diff / (60 * 1000L)) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return (diff / (60 * 60 * 1000L)) + "小时前";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(Utils.getServerTime());
		// Both calendars use the device's default time zone for the year comparison.
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String getFormatTime(Long time) {
		return time == null ? "" : getFormatTime(time.longValue());
	}

	/**
	 * A chat time: today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else
	 * "yyyy-MM-dd HH:mm".
	 */
	public static String getFormatIMTime(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// now is read from the local clock here, unlike getFormatTime, which uses the server
		// clock.
		Calendar now = Calendar.getInstance();
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			// Days are compared only within the same year, so a time on 31 Dec seen on 1 Jan falls
			// to the full date form rather than "昨天". A later time in the same year gives a
			// negative count and shows as MM-dd HH:mm.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return hm;
			}
			if (days == 1) {
				return "昨天 " + hm;
			}
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
