/*
 * The text sits in a static field, so it stays until it is overwritten or the process ends.
 */
package com.dangdang.reader.utils;

/**
 * The text that the reading-history page gives to share.
 */
public class ShareContentHolder {
	public static String historyShareText;
}
