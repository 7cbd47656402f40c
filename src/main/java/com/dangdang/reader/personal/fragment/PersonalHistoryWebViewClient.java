/*
 * Hides the detail fragment's loading indicator once its web page either finishes or fails, and
 * leaves all other behaviour to the default WebViewClient.
 */
package com.dangdang.reader.personal.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PersonalHistoryWebViewClient extends WebViewClient {

	final PersonalHistoryDetailFragment fragment;

	@Override
	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		super.onPageStarted(webview, s, bitmap);
	}

	@Override
	public final void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		// The fragment may be detached, or its activity closing, by the time the page ends, so the
		// loading view is touched only while the activity is still alive.
		if (fragment.getActivity() != null
				&& !fragment.getActivity().isFinishing())
			fragment.hideGifLoadingByUi(fragment.contentView);
	}

	@Override
	public final void onReceivedError(WebView webview, int i, String s,
			String s1) {
		super.onReceivedError(webview, i, s, s1);
		if (fragment.getActivity() != null
				&& !fragment.getActivity().isFinishing())
			fragment.hideGifLoadingByUi(fragment.contentView);
	}

	PersonalHistoryWebViewClient(
			PersonalHistoryDetailFragment personalhistorydetailfrag) {
		super();
		fragment = personalhistorydetailfrag;
	}
}
