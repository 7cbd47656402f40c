/*
 * Shows a topic page inside an HTML fragment under a title bar, with sharing support. The static
 * launch methods put a title and page path into the intent; onCreateImpl installs
 * StoreNormalHtmlFragment for that path and registers a receiver for share and search setting
 * actions, which onDestroyImpl unregisters. Back presses are handed to the fragment, and
 * getShareData builds share content from ShareInfoHolder's values at call time.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.store.fragment.StoreNormalHtmlFragment;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.ShareInfoHolder;
import com.dangdang.reader.utils.ShareManager;

public class StoreDissertationActivity extends BaseReaderActivity {

    public String       extraText        = "";
    String              title;
    String              topicId;
    String              picUrl;
    String              desc;
    String              htmlPath;
    String              targetUrl;
    private StoreNormalHtmlFragment htmlFragment;
    ShareManager        shareHelper;
    private BroadcastReceiver shareReceiver;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // Created before the receiver is registered below; onDestroyImpl unregisters it only when
        // it is non-null.
        shareReceiver = new SearchShareSettingReceiver(this);
        setContentView(R.layout.store_nornal_html_activity);
        // Missing extras leave title and htmlPath null.
        Intent bundle = getIntent();
        if (bundle != null) {
            title = bundle.getStringExtra("EXTRA_TITLE");
            htmlPath = bundle.getStringExtra("EXTRA_HTML_PATH");
        }
        View layout = findViewById(R.id.title_layout);
        layout.setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(title);
        // The fragment is built for htmlPath with "topic" as its second argument.
        htmlFragment = StoreNormalHtmlFragment.getInstance(htmlPath, "topic");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_fl, htmlFragment);
        // Commits even after state has been saved, accepting that the transaction can be lost on
        // state restore instead of throwing.
        ft.commitAllowingStateLoss();
        findViewById(R.id.common_back).setOnClickListener(backClickListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHARE_SETTING_SUCCESS");
        filter.addAction("ACTION_SHARE_SEARCH_SETTING_SUCCESS");
        filter.addAction("ACTION_SEARCH_SETTING_SUCCESS");
        registerReceiver(shareReceiver, filter);
    }

    /**
     * Reads desc, picUrl and targetUrl from ShareInfoHolder on each call, so the share reflects
     * whatever was last stored there; the params carry the title and page path as JSON. Share type
     * 15 matches getStatisticsData.
     */
    final DDShareData getShareData() {
        desc = ShareInfoHolder.desc;
        picUrl = ShareInfoHolder.picUrl;
        targetUrl = ShareInfoHolder.targetUrl;
        DDShareData shareData = new DDShareData();
        shareData.setTitle(title);
        shareData.setDesc(desc);
        shareData.setTargetUrl(targetUrl);
        shareData.setPicUrl(picUrl);
        shareData.setShareType(15);
        DDShareParams params = new DDShareParams();
        params.setDissertationTitle(title);
        params.setDissertationHtmlPath(htmlPath);
        shareData.setParams(JSON.toJSONString(params));
        return shareData;
    }

    static DDShareData.DDStatisticsData getStatisticsData() {
        return new DDShareData.DDStatisticsData(15);
    }

    public static void launch(Activity activity, String title, String htmlPath) {
        // Ignored for a null activity or an empty path.
        if (activity != null && !TextUtils.isEmpty(htmlPath)) {
            Intent intent = new Intent(activity, StoreDissertationActivity.class);
            intent.putExtra("EXTRA_TITLE", title);
            intent.putExtra("EXTRA_HTML_PATH", htmlPath);
            activity.startActivity(intent);
        }
    }

    public static void launch(Context context, String title, String topicId, String extraText) {
        // Builds the page address from the H5 host and appends topicId as the stId parameter, so
        // topic 7 ends with stId=7.
        String htmlPath = DangdangConfig.getAppH5Host() + "/media/h5/ddreader50/special-page.html?stId=" + topicId;
        Intent intent = new Intent(context, StoreDissertationActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_HTML_PATH", htmlPath);
        context.startActivity(intent);
    }

    /**
     * Handles the title bar's back button.
     */
    View.OnClickListener backClickListener = new DissertationMenuClickListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is always reported as handled here; the fragment decides what going back means.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackInFragment();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Does nothing until the fragment has been created.
     */
    final void goBackInFragment() {
        if (htmlFragment != null) {
            htmlFragment.onBack();
        }
    }

    @Override
    protected void onDestroyImpl() {
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
    }
}
