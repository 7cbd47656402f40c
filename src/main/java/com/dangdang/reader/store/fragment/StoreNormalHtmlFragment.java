/*
 * Fragment that shows one H5 page in a pull-to-refresh WebView and turns message codes into screen
 * states. onCreateViewImpl reads the address and order source that getInstance put in the
 * arguments, builds the views, attaches HtmlRefreshListener and StoreNormalWebViewClient, and then
 * calls loadPage. handleMessage takes codes 111, 112 and 123 and passes every other code to the
 * base class. This class never creates refreshTimer or refreshTimeoutTask; cancelTimers and
 * onDestroyImpl only cancel and clear whichever of them is set.
 */
package com.dangdang.reader.store.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderHtmlFragment;
import com.dangdang.reader.utils.HtmlLoader;
import com.dangdang.reader.view.PullToRefreshWebView;
import com.dangdang.zframework.utils.NetUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts one H5 store page (a topic or a column) given by its address, in a
 * pull-to-refresh WebView. The order source tells the page where a purchase started.
 */
public class StoreNormalHtmlFragment extends BaseReaderHtmlFragment {
    /**
     * Read from the "html_path" argument and returned by getPageUrl; it stays null when the
     * fragment has no arguments.
     */
    private String htmlPath;

    /**
     * Inflated without a parent, and handed to hideGifLoadingByUi on every message.
     */
    ViewGroup rootView;
    PullToRefreshWebView pullToRefreshView;
    private RelativeLayout storeLayout;

    /** Set once the page's HTML has been shown; pull-down then runs the page's own refresh(). */
    boolean pageLoaded;

    /**
     * Package-visible and never assigned a value in this class; cancelTimers cancels and nulls
     * both of them together.
     */
    Timer refreshTimer;
    TimerTask refreshTimeoutTask;

    /**
     * Both values go into the argument bundle so they survive fragment re-creation, and
     * onCreateViewImpl reads them back under the same keys.
     */
    public static StoreNormalHtmlFragment getInstance(String htmlPath, String orderSource) {
        StoreNormalHtmlFragment fragment = new StoreNormalHtmlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("html_path", htmlPath);
        bundle.putString("order_source", orderSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, htmlPath and pageType keep whatever values they had before.
        if (getArguments() != null) {
            htmlPath = getArguments().getString("html_path");
            pageType = getArguments().getString("order_source");
        }
        rootView = (ViewGroup) inflater.inflate(R.layout.store_recomment_fragment, null);
        storeLayout = (RelativeLayout) rootView.findViewById(R.id.storeRl);
        pullToRefreshView = (PullToRefreshWebView) rootView.findViewById(R.id.webView);
        pullToRefreshView.init(new HtmlRefreshListener(this));
        webView = pullToRefreshView.getRefreshableView();
        initWebView();
        webView.setWebViewClient(new StoreNormalWebViewClient(this));
        // The page is requested only after the WebView is set up and its client is attached, so
        // the client sees the load from its start.
        loadPage();
        return rootView;
    }

    @Override
    public void onReady() {
    }

    /** The page's whole address, as the screens that start this page build it. */
    @Override
    protected final String getPageUrl() {
        return htmlPath;
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Every message, whether handled here or passed on, first hides the loading animation.
        hideGifLoadingByUi(rootView);
        // 111 carries the fetched HTML in msg.obj, 112 reports a load failure, and 123 is the
        // 5-second pull-to-refresh timeout posted from a Timer thread.
        if (msg.what == 111) {
            pageLoaded = true;
            webView.setVisibility(View.VISIBLE);
            hideErrorView(storeLayout);
            // The HTML is loaded with getPageUrl(), which is htmlPath, as its page address.
            HtmlLoader.loadHtmlData(webView, getPageUrl(), (String) msg.obj);
        } else if (msg.what == 112) {
            showErrorPage();
        } else if (msg.what == 123) {
            // The timers are cleared before the spinner stops, so a later refreshFinished finds
            // nothing left to cancel.
            cancelTimers();
            pullToRefreshView.onRefreshComplete();
            showToast("刷新失败");
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public void refreshFinished(boolean success) {
        // The spinner stops in both cases; the timers are cancelled only on success.
        pullToRefreshView.onRefreshComplete();
        if (success) {
            cancelTimers();
        } else {
            showToast("刷新失败");
        }
    }

    @Override
    public void onRetryClick() {
        loadPage();
        super.onRetryClick();
    }

    /** Back goes back in the page's history first, and closes the screen when there is none. */
    public void onBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void cancelTimers() {
        if (refreshTimeoutTask != null) {
            refreshTimeoutTask.cancel();
            refreshTimeoutTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Clears pageLoaded and hides the WebView. A connected device gets the not-found error view
     * and an offline one gets the no-network view, both with a refresh action.
     */
    final void showErrorPage() {
        pageLoaded = false;
        webView.setVisibility(View.GONE);
        if (NetUtil.isNetworkConnected(getActivity())) {
            showErrorView(storeLayout, R.drawable.icon_error_404, R.string.can_not_find_page_tip, R.string.refresh);
        } else {
            showErrorView(storeLayout, R.drawable.icon_error_no_net, R.string.no_net_tip, R.string.refresh);
        }
    }

    @Override
    public void onDestroyImpl() {
        if (handler != null) {
            // Drops any pending timeout so handleMessage cannot run on destroyed views.
            handler.removeMessages(123);
        }
        cancelTimers();
        // The client is detached before destroy so no WebView callback reaches this fragment
        // afterwards. webView is nulled so that onBack then finishes the activity instead of going
        // back.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
