/*
 * Loads a web page into a WebView inside a loading fragment that supplies the loading view, the
 * failure view and the title bar. onCreateView lets the parent build the view from getLayoutId,
 * finds the WebView, turns on JavaScript, attaches PageLoadEvents and starts loading the URL
 * extra. PageLoadEvents turns WebView callbacks into one success or error report per load and
 * passes it to a PageLoadListener that is built around this fragment. reload and onDestroyImpl
 * work on the same webView field, so both rely on onCreateView having set it first.
 */
package com.dangdang.reader.checkin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dangdang.reader.R;
import com.dangdang.reader.view.MyProgressLoadingView;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.DefaultLoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;

/**
 * Shows the page named by the host activity's key_url extra under the title of its key_title
 * extra. A failed load shows the error view, whose retry loads the page again.
 */
public class StaticWebPageFragment extends LoadingFragment {

    /**
     * Kept here when the parent asks for the failure view, so other code can reach the same
     * instance that is on screen.
     */
    LoadingFailView errorView;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates getLayoutId, so the WebView can be looked up in the view it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.static_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Each new view gets a fresh PageLoadEvents, so the failed flag never carries over between
        // views.
        webView.setWebViewClient(new PageLoadEvents(new PageLoadListener(this)));
        // Loading starts as soon as the view exists, with the URL taken from the host activity's
        // intent rather than from fragment arguments.
        webView.loadUrl(getActivity().getIntent().getStringExtra("key_url"));
        return view;
    }

    @Override
    protected final View createLoadingView(Context context) {
        return new MyProgressLoadingView(context).getLoadingView();
    }

    @Override
    protected final LoadingFailView createLoadingFailView(Context context) {
        errorView = new DefaultLoadingFailView(context);
        return errorView;
    }

    @Override
    public final void reload() {
        // Reloads the current page in the same WebView. This works only after onCreateView has set
        // webView.
        webView.reload();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_static_web_page;
    }

    @Override
    protected final void setupTitleBar(final TitleBar titleBar) {
        // Both the title and the URL come from the activity's intent, so the fragment needs no
        // arguments of its own.
        Intent intent = getActivity().getIntent();
        titleBar.setTitle(intent.getStringExtra("key_title"));
        ImageButton backBtn = TitleBar.createImageButton(titleBar.getContext(), R.drawable.pindao_back);
        // The back button's click is handled by StaticPageCloseListener, which is given this
        // fragment.
        backBtn.setOnClickListener(new StaticPageCloseListener(this));
        titleBar.setLeftButton(backBtn);
    }

    /**
     * Returns null because this fragment builds its view in onCreateView from getLayoutId.
     */
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDestroyImpl() {
        // Null when the view was never created, so stopping is skipped in that case.
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Tells the callback whether the page loaded. An error seen during a load wins over the
     * finish that follows it.
     */
    static final class PageLoadEvents extends WebViewClient {

        interface PageLoadCallback {
            void onPageLoadError(int code, String description, String failingUrl);

            void onPageLoadSuccess();
        }

        private final PageLoadCallback callback;
        /**
         * Set by any error in the current load and cleared when the next load starts, which makes
         * one page's result independent of the one before.
         */
        private boolean failed;

        PageLoadEvents(PageLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // For example, an error followed by a finish reports only the error; a later retry
            // starts again from false.
            failed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            failed = true;
            // The error is reported as soon as it happens, and the finish that follows then stays
            // silent.
            callback.onPageLoadError(errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!failed) {
                callback.onPageLoadSuccess();
            }
        }
    }
}
