/*
 * Web view client for StoreNormalHtmlFragment. It refuses navigation while offline, hides the
 * loading animation when a page finishes or fails, and shows the fragment's error page on errors.
 */
package com.dangdang.reader.store.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dangdang.reader.utils.NetUtils;

final class StoreNormalWebViewClient extends WebViewClient {
    final StoreNormalHtmlFragment fragment;

    StoreNormalWebViewClient(StoreNormalHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // Offline, the navigation is cancelled by returning true after the error page is shown;
        // online, the default WebViewClient handling decides.
        if (NetUtils.checkNetwork(fragment.getActivity())) {
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            fragment.showErrorPage();
            result = true;
        }
        return result;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only delegates to the default behaviour; no loading state is set here.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Guarded because getActivity() is null once the fragment is detached, and a finishing
        // activity's views need no update.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.hideGifLoadingByUi(fragment.rootView);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.hideGifLoadingByUi(fragment.rootView);
        }
        fragment.showErrorPage();
    }
}
