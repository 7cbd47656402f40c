/*
 * Rewrites the size part of a cover URL with one regex, and both public methods apply the same
 * rule.
 */
package com.dangdang.reader.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Cover addresses at a given size. A cover address names its size as "_WxH" before the file
 * extension (e.g. ..._200X280.jpg); asking for "168X240" puts that size there instead.
 */
public class ImageConfig {

	/**
	 * Matches "_", digits, X or x, digits and the extension at the very end, and captures the
	 * extension so that replaceFirst keeps it. For example a_200X280.jpg with size 168X240 gives
	 * a_168X240.jpg, and a URL without such an ending comes back unchanged.
	 */
	private static final Pattern SIZE_PART = Pattern.compile("_\\d+[Xx]\\d+(\\.\\w+)$");

	public static String getBookCoverBySize(String url, String size) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(size)) {
			return url;
		}
		return SIZE_PART.matcher(url).replaceFirst("_" + size + "$1");
	}

	public static String getPaperBookCoverBySize(String url, String size) {
		return getBookCoverBySize(url, size);
	}
}
