/*
 * Web view client for StoreRecommendFragment. It blocks navigation while offline, hides the
 * loading animation when a page finishes or fails, and switches to the fragment's error page on a
 * load error.
 */
package com.dangdang.reader.store.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.log.LogM;

final class RecommendWebViewClient extends WebViewClient {
    final StoreRecommendFragment fragment;

    RecommendWebViewClient(StoreRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // Offline, returning true cancels the navigation and the error page is shown; online, the
        // default handling decides.
        if (NetUtils.checkNetwork(fragment.getActivity())) {
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            result = true;
            fragment.showErrorPage();
        }
        return result;
    }


    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The loading view is only touched while the activity exists and is not finishing, because
        // getActivity() is null once the fragment is detached.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.hideGifLoadingByUi(fragment.rootView);
        }
        LogM.d(fragment.logTag, "onPageFinished:" + url.toString());
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.hideGifLoadingByUi(fragment.rootView);
        }
        LogM.d(fragment.logTag, "failingUrl:" + failingUrl);
        // showErrorPage also clears dataLoaded, so the next requestData reloads the page.
        fragment.showErrorPage();
    }
}
