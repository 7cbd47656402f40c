/*
 * Shows an HTML store page, either the recommend page or a channel URL, in a pull-to-refresh web
 * view. Loading is lazy: requestData calls loadPage only once the view exists and no data is
 * loaded, and it runs on first view creation, on becoming visible and in onResume. handleMessage
 * treats message 111 as HTML to render, 112 as a load failure and 123 as a timed-out
 * pull-to-refresh. Helper classes in this package work on the fragment's package-private fields:
 * the refresh listener and its timeout task, the touch listener that arbitrates with the host
 * ViewPager, and a local broadcast receiver that pushes channel changes into the page.
 */
package com.dangdang.reader.store.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderHtmlFragment;
import com.dangdang.reader.store.StoreActivity;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.HtmlLoader;
import com.dangdang.reader.view.PullToRefreshWebView;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.Timer;
import java.util.TimerTask;

public class StoreRecommendFragment extends BaseReaderHtmlFragment {
    /**
     * Absolute page URL set by setHtmlUrl; when it is empty, getPageUrl falls back to the
     * recommend page.
     */
    String htmlUrl;

    ViewGroup rootView;
    PullToRefreshWebView refreshWebView;
    private RelativeLayout storeLayout;

    /**
     * Set once the views are inflated; requestData does nothing before that.
     */
    private boolean viewReady;
    /**
     * Cleared by showErrorPage, so after an error the next requestData loads again.
     */
    private boolean dataLoaded;
    private String htmlData;

    protected View.OnTouchListener touchListener;

    /**
     * Created on each pull-down by the refresh listener; cancelTimers cancels it on success, on
     * timeout and on destroy.
     */
    Timer refreshTimer;
    TimerTask refreshTimeoutTask;

    protected PullToRefreshBase.OnRefreshListener refreshListener;

    private boolean receiverRegistered;

    public StoreRecommendFragment() {
        touchListener = new RecommendTouchListener(this);
        refreshListener = new RecommendRefreshListener(this);
    }

    /**
     * Reported by the page via refreshState; when it is true, pull-down calls the page's refresh()
     * instead of reloading.
     */
    boolean pageRefreshable;

    @Override
    public void refreshState(boolean pageRefreshable) {
        this.pageRefreshable = pageRefreshable;
    }

    @Override
    public void refreshFinished(boolean success) {
        // Ends the spinner either way, but only success cancels the pending timeout.
        refreshWebView.onRefreshComplete();
        if (success) {
            cancelTimers();
        } else {
            showToast("刷新失败");
        }
    }

    private void cancelTimers() {
        // Cancels the task before the timer and nulls both, so calling this again does nothing.
        if (refreshTimeoutTask != null) {
            refreshTimeoutTask.cancel();
            refreshTimeoutTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    protected final WebViewClient webViewClient = new RecommendWebViewClient(this);
    @Override
    protected final void handleMessage(Message msg) {
        // The loading animation is hidden for every message, including those passed on to the base
        // class.
        hideGifLoadingByUi(rootView);
        if (msg.what == 111) {
            dataLoaded = true;
            // msg.obj must be the HTML string; it is rendered together with getPageUrl().
            htmlData = (String) msg.obj;
            webView.setVisibility(View.VISIBLE);
            hideErrorView(storeLayout);
            HtmlLoader.loadHtmlData(webView, getPageUrl(), htmlData);
        } else if (msg.what == 112) {
            showErrorPage();
        } else if (msg.what == 123) {
            // pull-to-refresh timed out
            cancelTimers();
            refreshWebView.onRefreshComplete();
            showToast("刷新失败");
        } else {
            super.handleMessage(msg);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestData();
        }
    }

    ViewPager pager;
    int slopPx;
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the touch listener's content band a 15 dp tolerance at the bottom.
        slopPx=UiUtil.dip2px(context,15);
        // rootView is kept when the view is recreated, so inflation and web view setup run once;
        // later calls only detach rootView from its old parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.store_recomment_fragment, null);
            storeLayout=(RelativeLayout)rootView.findViewById(R.id.storeRl);
            refreshWebView = (PullToRefreshWebView) rootView.findViewById(R.id.webView);
            viewReady = true;
            refreshWebView.init(refreshListener);
            webView = refreshWebView.getRefreshableView();
            initWebView();
            webView.setWebViewClient(webViewClient);
            webView.getWebView().setOnTouchListener(touchListener);
            if (getActivity() != null && getActivity() instanceof StoreActivity) {
                pager = ((StoreActivity) getActivity()).getFragmentGroup().getPager();
                // This runs only when StoreActivity hosts the fragment; elsewhere pager stays null
                // and the touch listener leaves interception alone.
                pager.requestDisallowInterceptTouchEvent(true);
            }
            // only this class itself loads here, subclasses don't
            if (getClass().getSimpleName().equals("StoreRecommendFragment")) {
                if (!NetUtil.isNetworkConnected()) {
                    UiUtil.showToast(getActivity(), R.string.error_no_net);
                    showErrorPage();
                }
                // Called even after the offline error page is shown, since showErrorPage leaves
                // dataLoaded false.
                requestData();
            }
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        // Runs on every view creation, including when rootView is reused.
        registReceiver();
        return rootView;
    }

    @Override
    public void onReady() {
    }

    private BroadcastReceiver channelReceiver = new ChannelChangeReceiver(this);

    public void registReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_channel");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(channelReceiver, filter);
        receiverRegistered=true;
    }

    public void requestData() {
        if (viewReady && !dataLoaded) {
            loadPage();
        }
    }

    float downX = 0, moveX = 0;
    @Override
    public void onRetryClick() {
        // Retry reloads only while the fragment is visible; the base retry handling runs in either
        // case.
        if (isFragmentVisible()) {
            loadPage();
        }
        super.onRetryClick();
    }

    private static final String recommendUrl = DangdangConfig.getAppHost() + "/media/h5/ddreader50/recommend-page.html";
    @Override
    protected final String getPageUrl() {
        return !TextUtils.isEmpty(htmlUrl) ? htmlUrl : recommendUrl;
    }

    public void setHtmlUrl(String url, String channelName) {
        // url is relative to the app host. Channel names containing 分类 set pageType to category
        // and names containing 榜单 set it to list; other names leave pageType unchanged.
        htmlUrl = DangdangConfig.getAppHost() + url;
        if (!TextUtils.isEmpty(channelName)) {
            if (channelName.contains("分类")) {
                pageType = "category";
            } else if (channelName.contains("榜单")) {
                pageType = "list";
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        try {
            // The web view is detached from its listeners and its parent before destroy() and is
            // then nulled; exceptions here are only logged.
            if (webView != null) {
                webView.setOnLongClickListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                if (webView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsBridge != null) {
            jsBridge.setJsHandle(null);
            jsBridge = null;
        }
        if (handler != null) {
            // Drops a pending timeout message so it is not handled after teardown.
            handler.removeMessages(123);
            handler = null;
        }
        if(receiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(channelReceiver);
        }
        cancelTimers();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(getUserVisibleHint()){
            requestData();
        }
    }

    /**
     * Delivers the channel through LocalBroadcastManager to every registered ChannelChangeReceiver
     * in this process.
     */
    public static void sendBroadcast(Context context,ChannelInfo channelInfo) {
        Intent intent=new Intent();
        intent.setAction("refresh_channel");
        intent.putExtra("extra_channel", channelInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    final void showErrorPage() {
        // Clears dataLoaded so a later requestData retries, hides the web view, and picks the 404
        // or the no-network error view according to current connectivity.
        dataLoaded = false;
        webView.setVisibility(View.GONE);
        if (NetUtil.isNetworkConnected(getActivity())) {
            showErrorView(storeLayout, R.drawable.icon_error_404, R.string.can_not_find_page_tip, R.string.refresh);
        } else {
            showErrorView(storeLayout, R.drawable.icon_error_no_net, R.string.no_net_tip, R.string.refresh);
        }
    }

}
