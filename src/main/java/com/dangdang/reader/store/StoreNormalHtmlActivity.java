/*
 * Hosts a StoreNormalHtmlFragment that shows the HTML page named by htmlPath under a title bar.
 * launch passes the title, path and order source in extras, and onCreateImpl reads them, builds
 * the fragment and registers shareReceiver for three share/search setting actions. The receiver is
 * unregistered again in onDestroyImpl. Back presses, both hardware and title-bar, go to the
 * fragment's onBack rather than closing the activity directly. buildShareData turns the current
 * page into share data.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import com.dangdang.reader.utils.ShareInfo;
import com.dangdang.reader.utils.ShareManager;

public class StoreNormalHtmlActivity extends BaseReaderActivity{
	String title;
	String htmlPath;
	private String orderSource;
	private StoreNormalHtmlFragment htmlFragment;
	/**
	 * Public and mutable; it starts empty and nothing here sets it.
	 */
	public String sourceTag = "";
	ShareManager shareUtil;
	String shareDesc;
	String shareUrl;
	String sharePicUrl;
	String shareTargetUrl;
	
	private BroadcastReceiver shareReceiver = new HtmlSettingReceiver(this);
	
    View.OnClickListener backClickListener = new HtmlClickListener(this);	//返回

	// 根据当前专题生成分享数据
	static DDShareData buildShareData(StoreNormalHtmlActivity activity) {
		activity.shareDesc = ShareInfo.shareDesc;
		activity.sharePicUrl = ShareInfo.sharePicUrl;
		activity.shareTargetUrl = ShareInfo.shareTargetUrl;
		DDShareData shareData = new DDShareData();
		shareData.setTitle(activity.title);
		shareData.setDesc(activity.shareDesc);
		shareData.setTargetUrl(activity.shareTargetUrl);
		shareData.setPicUrl(activity.sharePicUrl);
		shareData.setShareType(15);
		DDShareParams shareParams = new DDShareParams();
		shareParams.setDissertationTitle(activity.title);
		shareParams.setDissertationHtmlPath(activity.htmlPath);
		shareData.setParams(JSON.toJSONString(shareParams));
		return shareData;
	}

	static DDShareData.DDStatisticsData buildStatisticsData() {
		return new DDShareData.DDStatisticsData(15);
	}

	@Override
	protected void onDestroyImpl() {
		if (shareReceiver != null)
			unregisterReceiver(shareReceiver);
	}
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.store_nornal_html_activity);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("EXTRA_TITLE");
			htmlPath = intent.getStringExtra("EXTRA_HTML_PATH");
			orderSource = intent.getStringExtra("EXTRA_ORDER_SOURCE");
		}
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
		((TextView)findViewById(R.id.common_title)).setText(title);
		// The order source arrives as "column" when launch was given an empty one.
		htmlFragment = StoreNormalHtmlFragment.getInstance(htmlPath, orderSource);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_fl, htmlFragment);
		// Commits even if instance state was already saved, so no exception is raised when this
		// runs late.
		transaction.commitAllowingStateLoss();
		findViewById(R.id.common_back).setOnClickListener(backClickListener);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_SHARE_SETTING_SUCCESS");
		intentFilter.addAction("ACTION_SHARE_SEARCH_SETTING_SUCCESS");
		intentFilter.addAction("ACTION_SEARCH_SETTING_SUCCESS");
		registerReceiver(shareReceiver, intentFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = true;
        // Back is always consumed and handed to the fragment; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	result = true;
        	handleBack();
        } else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
	}

	public static void  launch(final Activity activity, final String title, final String htmlPath, final String orderSource) {
		// Does nothing without an activity or with an empty HTML path, so the fragment always
		// receives a path when started this way.
		if (null != activity && !TextUtils.isEmpty(htmlPath)) {
			Intent intent = new Intent(activity, StoreNormalHtmlActivity.class);
			intent.putExtra("EXTRA_TITLE", title);
			intent.putExtra("EXTRA_HTML_PATH", htmlPath);
			intent.putExtra("EXTRA_ORDER_SOURCE", TextUtils.isEmpty(orderSource) ? "column" : orderSource);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * A null fragment makes back do nothing here.
	 */
	final void handleBack() {
		if (null != htmlFragment) {
			htmlFragment.onBack();
		}
	}
}
