/*
 * Keeps link navigation inside the web activity's view. After each page finishes, it schedules the
 * loading indicator to hide half a second later.
 */
package com.dangdang.reader.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dangdang.reader.utils.Utils;

final class WebPageClient extends WebViewClient {
    final WebActivity activity;

    WebPageClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL containing errorcode=1 closes the activity. Returning true tells the WebView that
        // the client handled every URL itself.
        if (!Utils.isStringEmpty(url) && url.contains("errorcode=1")) {
            activity.finish();
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.handler.postDelayed(new HideLoadingRunnable(this), 500);
        super.onPageFinished(view, url);
    }
}
