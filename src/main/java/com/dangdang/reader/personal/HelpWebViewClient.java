/*
 * Drives HelpActivity's loading indicator and its choice between the web view and the network
 * error screen from WebView page events. pageLoaded is shared with HelpClickListener: an error
 * clears it, and onPageFinished shows the web view only while it is still true.
 */
package com.dangdang.reader.personal;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient {
    //region Final Fields
    final HelpActivity activity;
    //endregion

    //region Constructors
    HelpWebViewClient(HelpActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region WebViewClient
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.showGifLoadingByUi((ViewGroup) this.activity.decorView, -1);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.activity.hideGifLoadingByUi((ViewGroup) this.activity.decorView);
        this.activity.pageLoaded = false;
        // If onPageFinished follows this error, it finds pageLoaded false and keeps the error
        // screen.
        HelpActivity.showNetworkError(this.activity);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The indicator is hidden here as well as in onReceivedError, whichever event ends the
        // load.
        this.activity.hideGifLoadingByUi((ViewGroup) this.activity.decorView);
        if (this.activity.pageLoaded) {
            HelpActivity.showWebView(this.activity);
        }
        else {
            HelpActivity.showNetworkError(this.activity);
        }
    }
    //endregion
}
