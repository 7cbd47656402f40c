/*
 * Runnable posted by HtmlRefreshListener that calls the page's JavaScript refresh() function in
 * the fragment's WebView, without reloading the page.
 */
package com.dangdang.reader.store.fragment;

final class RefreshJsRunnable2
    implements Runnable {
    final HtmlRefreshListener listener;

    RefreshJsRunnable2(HtmlRefreshListener htmlrefreshlistener) {
        listener = htmlrefreshlistener;
    }

    @Override
    public final void run() {
        listener.fragment.webView.loadUrl("javascript:refresh()");
    }
}
