/*
 * Bridges JavaScript calls to Java. Each @JavascriptInterface method forwards straight to the
 * OnHtmlClickListener given at construction, and String results go back to the page. These calls
 * arrive on a WebView background thread rather than the main thread, so the listener must switch
 * threads before it touches views.
 */
package com.dangdang.reader.html;

import android.webkit.JavascriptInterface;

/**
 * The object an H5 page reaches as window.JSHandle; each call is handed to the listener.
 */
public class JSHandle {
    private final OnHtmlClickListener listener;

    public JSHandle(OnHtmlClickListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void showToast(String msg) {
        listener.onShowToast(msg);
    }

    @JavascriptInterface
    public void callHandler(String action, String param) {
        listener.callHandler(action, param);
    }

    @JavascriptInterface
    public String getServerFont() {
        return listener.getServerFont();
    }

    @JavascriptInterface
    public String localStorageImg(String url) {
        return listener.localStorageImg(url);
    }

    @JavascriptInterface
    public void refreshFinished(boolean success) {
        listener.refreshFinished(success);
    }

    @JavascriptInterface
    public String getParam() {
        return listener.getParam();
    }
}
