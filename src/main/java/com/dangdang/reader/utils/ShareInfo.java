/*
 * Three static fields that any code can set and read, each holding the last value written.
 */
package com.dangdang.reader.utils;

/**
 * What the H5 page on screen gives to share: text, picture and link.
 */
public class ShareInfo {
	public static String shareDesc;
	public static String sharePicUrl;
	public static String shareTargetUrl;
}
