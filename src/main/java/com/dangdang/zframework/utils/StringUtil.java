/*
 * Small string checks and conversions that handle null as a case of their own instead of throwing.
 * colorToText builds styled text by pairing runs marked off by a flag with the given spans, in
 * order.
 */
package com.dangdang.zframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 可点击的文字：点击由子类处理；不加下划线，也不改文字颜色（颜色由另加的 ForegroundColorSpan 给出）
	 */
	public abstract static class CommonClickableSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			// Leaves the paint color alone; the base ClickableSpan would also apply the link
			// color.
			ds.setUnderlineText(false);
		}
	}

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Eleven digits in total: a 1, a second digit from 3 to 9, then nine more; the input is
	 * trimmed first.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null、空串或只有空白时返回 true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	public static boolean isMobileNO(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	public static int parseInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			// Also catches a null input, since trim throws on it, as well as text that is not a
			// number and values out of int range.
			return defaultValue;
		}
	}

	/** 不是数字时返回 0 */
	public static long parseLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 文件扩展名（不含点），没有时返回空串 */
	public static String getExpName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		// Uses the last dot, so "a.tar.gz" gives "gz" and "name." gives an empty string.
		return index < 0 ? "" : fileName.substring(index + 1);
	}

	/** 全角字符转为半角 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				// A char from 65281 to 65374 is shifted down by 65248, so 65313 becomes 65.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 超过 len 个字符时截到 len 个并加上 endFlag
	 */
	public static String subStringByLenWithEndFlag(String str, int len, String endFlag) {
		if (str == null) {
			return "";
		}
		// When len equals the length, str comes back unchanged with no endFlag; ("abcdef", 3,
		// "...") gives "abc...".
		if (str.length() <= len) {
			return str;
		}
		return str.substring(0, len) + (endFlag == null ? "" : endFlag);
	}

	/**
	 * text 中每一对 flag 之间的文字依次用 spans 中的一个着色，flag 本身去掉。例如 "每天**30**分钟" 与一个红色 span
	 * 得到红色的 "30"
	 */
	@SuppressWarnings("rawtypes")
	public static CharSequence colorToText(String text, List spans, String flag) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(flag)) {
			// Returns the input itself, unstyled, when text or flag is empty.
			return text;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int spanIndex = 0;
		int from = 0;
		while (true) {
			int start = text.indexOf(flag, from);
			if (start < 0) {
				break;
			}
			// The closing flag is searched for after the opening one; an unpaired last flag ends
			// the loop and stays in the text as it is.
			int end = text.indexOf(flag, start + flag.length());
			if (end < 0) {
				break;
			}
			builder.append(text.substring(from, start));
			int spanStart = builder.length();
			builder.append(text.substring(start + flag.length(), end));
			// Pairs past the end of the list, or a null list, lose their flags but get no span;
			// spanIndex still counts them.
			if (spans != null && spanIndex < spans.size()) {
				builder.setSpan(spans.get(spanIndex), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spanIndex++;
			// For "a**b**c**d**" with one span: "b" is styled, "d" is not, and the result reads
			// "abcd".
			from = end + flag.length();
		}
		builder.append(text.substring(from));
		return builder;
	}
}
