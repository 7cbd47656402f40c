/*
 * Shows the app's about screen: a title bar with a back button, the installed version label and a
 * bundled HTML page in a web view. The back button's listener is built with this activity, and the
 * back key calls closeActivity, which finishes with the exit slide pair that mirrors the entry
 * pair set in onCreateImpl. onResume and onPause report page start and end to the statistics agent
 * under the class's simple name. onDestroyImpl detaches and destroys the web view.
 */
package com.dangdang.reader.personal;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.zframework.view.DDWebView;

public class AboutActivity extends BaseReaderActivity {
    private DDWebView webView;
    private ViewGroup contentLayout;
    /**
     * Created once with the activity and attached to the back button in onCreateImpl.
     */
    final View.OnClickListener backClickListener = new AboutClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The entry animation pair is set before the content view; closeActivity applies the
        // reversed pair on exit.
        overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);
        setContentView(R.layout.about_activity);
        TextView titleView = (TextView)findViewById(R.id.common_title);
        titleView.setText(R.string.about);
        findViewById(R.id.common_back).setOnClickListener(backClickListener);

        TextView versionView = (TextView)findViewById(R.id.about_version);
        versionView.setText(getVersionName());

        webView = (DDWebView)findViewById(R.id.about_content);
        // The page is loaded from the app's assets folder, so no network is needed to show it.
        webView.loadUrl("file:///android_asset/newabout.html");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setOnLongClickListener(new AboutLongClickListener(this));
        contentLayout = (ViewGroup)findViewById(R.id.about_content_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * overridePendingTransition must follow finish() so that the exit pair replaces the default
     * closing animation.
     */
    final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.book_review_group_activity_in,
                R.anim.book_review_activity_out);
    }

    /**
     * 获取当前版本号
     */
    private String getVersionName() {
        // Starts empty so that a failed package lookup leaves the version label blank instead of
        // crashing the screen.
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version name gets a "V" prefix, e.g. versionName "5.2" gives "V5.2".
            versionName = "V" + packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        StatisticsAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onDestroyImpl() {
        try {
            // The null check and the reset below make a second teardown a no-op.
            if(webView != null) {
                // The view is removed from its parent before destroy() so the layout no longer
                // holds a destroyed web view; any exception is printed so teardown continues.
                contentLayout.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
