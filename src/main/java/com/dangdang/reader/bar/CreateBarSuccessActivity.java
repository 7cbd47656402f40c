/*
 * Success screen shown after a bar is created, which offers ways to share or invite friends to it.
 * onCreateImpl reads the bar's id, name, description and image URL from the intent and prebuilds
 * one DDShareData (type 16) with a target URL, picture and JSON params holding the bar id. Every
 * share button, back and the goto button route to a single click listener object. shareToIm builds
 * a separate IM share body from the same bar fields. onSuccess and onFail do nothing here.
 */
package com.dangdang.reader.bar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.handle.AddExperienceHandle;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.utils.DangDangParams;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 创建圈子成功，支持分享
 *
 */
public class CreateBarSuccessActivity extends BaseReaderActivity {
	
	String barId;//圈子id
	String barName;//圈子名
	String barDesc;//圈子描述
	String barImgUrl;//圈子图片url
	
	DDShareData shareData;
	DDShareData.DDStatisticsData statisticsData;//统计数据
	ShareManager shareDialog;
	AddExperienceHandle addExperienceHandle;
	ShareCallback shareCallback;
	
	//分享到IM
	static void shareToIm(CreateBarSuccessActivity activity, DDShareData shareData) {
		// The share data is placed in a static field of ImMessageHelper before the IM share
		// starts, so it outlives this call.
		ImMessageHelper.shareData = shareData;
		DDShareBody body = new DDShareBody();
		body.setImageUrl(activity.barImgUrl);
		body.setTitle(activity.getString(R.string.bar_share_im_title, activity.barName));
		body.setShareContent(activity.barDesc);
		DDShareParams params = new DDShareParams();
		params.setBarId(activity.barId);
		body.setParams(JSON.toJSONString(params));
		// Type 16 matches the share type used for shareData in onCreateImpl.
		body.setShareType(16);
		ImMessageHelper.shareIM(activity.mContext, body);
	}
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_create_bar_success);
		// The share SDK is initialised before any share button can be pressed.
		DDShareSdk.init(this);
		addExperienceHandle = new AddExperienceHandle();
		Intent intent = getIntent();
		barId = intent.getStringExtra("barId");
		barName = intent.getStringExtra("barName");
		barDesc = intent.getStringExtra("barDesc");
		barImgUrl = intent.getStringExtra("barImgUrl");
		
		shareData = new DDShareData();
		shareData.setShareType(16);
		shareData.setWxType(2);
		shareData.setTitle(barName);
		shareData.setPicUrl(barImgUrl);
		// E.g. barId "42" gives the bar link constant followed by "42&channelId=" and the channel
		// id; the customer id suffix is added only when a user id is present.
		String barUrl = DDShareData.DDREADER_BAR_LINK + barId + "&channelId=" + DangDangParams.getChannelId();
		if (!StringUtil.isEmpty(accountManager.getUserId()))
			barUrl += DDShareData.DDREADER_PARAMS_CUSTID + accountManager.getUserId();
		shareData.setTargetUrl(barUrl);
		shareData.setDesc(barDesc);
		DDShareParams params = new DDShareParams();
		params.setBarId(barId);
		shareData.setParams(JSON.toJSONString(params));
		// The callback and statistics object are built once and reused for each share attempt.
		shareCallback = new BarShareCallback(this);
		statisticsData = new DDShareData.DDStatisticsData(16);
		
		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.common_title)).setText(R.string.create_bar_success_title);
		
		findViewById(R.id.share).setBackgroundResource(R.color.gray_bg_f5f5f5);
		((TextView)findViewById(R.id.share_to)).setText(R.string.invite_friends);
		((TextView)findViewById(R.id.create_bar_success_tv)).setText(getString(R.string.create_bar_success, barName));
		findViewById(R.id.create_bar_success_goto).setOnClickListener(clickListener);
		
		findViewById(R.id.share_to_wx_friends).setOnClickListener(clickListener);
		findViewById(R.id.share_to_wx_moments).setOnClickListener(clickListener);
		
		findViewById(R.id.share_to_sina).setOnClickListener(clickListener);
		
		findViewById(R.id.share_to_qq).setOnClickListener(clickListener);
		findViewById(R.id.share_to_qzone).setOnClickListener(clickListener);
		
		findViewById(R.id.share_to_other).setOnClickListener(clickListener);
		findViewById(R.id.share_to_im).setOnClickListener(clickListener);
		
		findViewById(R.id.share_cancel).setOnClickListener(clickListener);
		
		TextView tv = (TextView) findViewById(R.id.share_to_bar);
		// 0xffcccccc is an opaque light grey, and a different top drawable is set, marking
		// share-to-bar as unavailable; it gets no click listener.
		tv.setTextColor(0xffcccccc);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bahui, 0, 0);
		
	}

	/**
	 * Initialised at declaration, so it is already non-null when onCreateImpl assigns it to the
	 * buttons.
	 */
	private View.OnClickListener clickListener = new CreateBarSuccessClickListener(this);
	
	@Override
	public void onSuccess(Message message) {
	}

	@Override
	public void onFail(Message message) {
	}

	@Override
	protected void onDestroyImpl() {
		// The dialog is cleared and dropped so it does not outlive the activity.
		if (shareDialog != null) {
			shareDialog.clear();
		}
		shareDialog = null;
	}
	
}
