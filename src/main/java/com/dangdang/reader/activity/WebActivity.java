/*
 * Hosts a web view that loads a URL and shows a title taken from the intent extras, with an
 * optional GIF loading indicator. WebPageClient posts HideLoadingRunnable on the shared handler
 * after each page finishes. The title bar's back button routes to onBackPressed.
 */
package com.dangdang.reader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.view.DDWebView;

import java.io.File;

public class WebActivity extends BaseReaderActivity {
    private DDWebView webView;
    private String url = "http://reader.example";
    private String title = "阅读";
    private boolean showLoading = false;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so
     * runnables posted by the page client run there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        String preSetTTF = DangdangFileManager.getPreSetTTF();
        File ttfFile = new File(preSetTTF);
        if (ttfFile.exists()) {
            DDApplication.getApplication().setTTF();
        }
        setContentView(R.layout.webview);

        Bundle bundle = getIntent().getExtras();
        // When extras exist, each key replaces its default; a missing WebviewUrl or key_name
        // yields null, not the default.
        if (bundle != null) {
            url = bundle.getString("WebviewUrl");
            title = bundle.getString("key_name");
            showLoading = bundle.getBoolean("show_loading", false);
        }

        initWebView();

        TextView titleTextView = (TextView) findViewById(R.id.common_title);
        titleTextView.setText(title);

        findViewById(R.id.common_back).setOnClickListener(new WebBackClickListener(this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void initWebView() {
        webView = (DDWebView) findViewById(R.id.DDwebView);
        webView.requestFocus();
        webView.setFocusableInTouchMode(true);
        webView.setDrawingCacheEnabled(true);
        // A failure enabling JavaScript is printed, and the remaining settings still apply.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);
        // The client and the loading indicator are set before loadUrl, so onPageFinished can hide
        // the indicator for this first page.
        webView.setWebViewClient(new WebPageClient(this));
        if (showLoading) {
            showGifLoadingByUi();
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroyImpl() {
        // Listeners and clients are detached and the view is removed from its parent before
        // destroy. Nulling the field makes a repeat call skip the block.
        try {
            if (webView != null) {
                webView.setOnLongClickListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);

                if (webView.getParent() != null)
                    ((ViewGroup) webView.getParent()).removeView(webView);

                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
