/*
 * Shows a help page in a web view with a feedback button in the title bar. The static helpers
 * switch between the web view and an error view inside rootLayout, and open the feedback screen;
 * they null-check webView because onDestroyImpl clears it. onDestroyImpl detaches and destroys the
 * web view so it is released with the activity.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.DDWebView;

/** 帮助页Activity。 */
public class HelpActivity extends BaseStatisActivity {
    /**
     * Alias for this activity, used when resolving the title bar color.
     */
    Context context = this;

    final View.OnClickListener clickListener = new HelpClickListener(this);

    /**
     * Set to true in onCreateImpl just before the page load starts.
     */
    boolean pageLoaded;

    RelativeLayout rootLayout;
    DDWebView webView;
    View decorView;

    private ViewGroup rootView;
    private DDTextView menuText;

    /**
     * Hides the web view and shows the error view with the no-network text and a refresh label.
     */
    static void showNetworkError(HelpActivity activity) {
        if (activity.webView != null) {
            activity.webView.setVisibility(View.GONE);
        }
        activity.showErrorView(activity.rootLayout, R.drawable.icon, R.string.no_net_tip, R.string.book_store_fresh);
    }

    /**
     * Reverses showNetworkError: the web view becomes visible again and the error view is removed
     * from rootLayout.
     */
    static void showWebView(HelpActivity activity) {
        if (activity.webView != null) {
            activity.webView.setVisibility(View.VISIBLE);
        }
        activity.hideErrorView(activity.rootLayout);
    }

    static void openFeedback(HelpActivity activity) {
        activity.startActivity(new Intent(activity, PersonalFeedbackActivity.class));
    }

	@Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);
        setContentView(R.layout.help_activity);
        View topView = findViewById(R.id.top);
        topView.setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        menuText = (DDTextView) findViewById(R.id.common_menu_tv);
        webView = (DDWebView) findViewById(R.id.webView);
        rootView = (ViewGroup) findViewById(R.id.root);
        decorView = getWindow().getDecorView();

        menuText.setEnabled(true);
        menuText.setVisibility(View.VISIBLE);
        menuText.setText(R.string.feedback);
        menuText.setOnClickListener(clickListener);

        ((DDTextView) findViewById(R.id.common_title)).setText(R.string.help);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        pageLoaded = true;
        // Cache and JavaScript settings are applied after loadUrl is called, within the same
        // onCreateImpl.
        webView.loadUrl("http://reader.example/block_android410_help.htm");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // LOAD_DEFAULT lets the web view use cached content under normal cache rules, alongside
        // the enabled app cache.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Enabling JavaScript is guarded, so a failure there is only printed and the web view
        // client is still installed.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new HelpWebViewClient(this));
    }

    @Override
    protected void onDestroyImpl() {
        try  {
            // The view is removed from its parent before destroy, and the field is cleared so
            // later calls to the static helpers skip it.
            if(webView != null)  {
                rootView.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch(Exception e) {
            // Teardown errors are logged under logTag rather than thrown.
            LogM.e(logTag, e.toString());
        }
    }

    @Override
    // 物理Back键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back always closes through closePage; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Plays the mirror of the entry animation pair.
     */
    final void closePage() {
        this.finish();
        this.overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        StatisticsAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }
}
