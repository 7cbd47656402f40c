/*
 * Static fields that any code can set and read, each keeping only its last written value.
 */
package com.dangdang.reader.utils;

/**
 * What the topic page on screen gives to share: text, picture and link.
 */
public class ShareInfoHolder {
	public static String desc;
	public static String picUrl;
	public static String targetUrl;
}
