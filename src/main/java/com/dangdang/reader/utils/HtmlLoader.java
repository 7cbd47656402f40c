/*
 * Loads an HTML string into a WebView, giving its source URL as both the base and the history
 * address and declaring it UTF-8 text/html.
 */
package com.dangdang.reader.utils;

import android.webkit.WebView;

/**
 * Shows fetched HTML in a WebView with its own address as base, so the page's relative links and
 * scripts load from where the page came from.
 */
public class HtmlLoader {

	public static void loadHtmlData(WebView webView, String url, String html) {
		webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", url);
	}
}
