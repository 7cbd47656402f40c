/*
 * Handles every click on the screen CreateBarSuccessActivity shows after a bar is created. Back
 * finishes the activity, and the go-to button opens the new bar's article list before finishing.
 * Each share button stores a platform key in the activity's shareData, then falls through to one
 * common send step. That step reuses or creates the activity's ShareManager, reports the platform
 * with statisticsData, and sends the share to IM, to a bar, or to DDShareSdk.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.ShareManager;

final class CreateBarSuccessClickListener implements View.OnClickListener {
	final CreateBarSuccessActivity activity;
	
	CreateBarSuccessClickListener(CreateBarSuccessActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
		case R.id.common_back:
			activity.finish();
			// These two buttons return instead of breaking, so they skip the share step below.
			return;
		case R.id.create_bar_success_goto:
			BarArticleListActivity.launch(activity, activity.barId, null, false);
			activity.finish();
			return;
		case R.id.share_to_bar:
			activity.shareData.setPlatform("bar");
			break;
		case R.id.share_to_wx_friends:
			activity.shareData.setPlatform("weixin_friend");
			break;
		case R.id.share_to_wx_moments:
			activity.shareData.setPlatform("weixin_moments");
			break;
		case R.id.share_to_sina:
			activity.shareData.setPlatform("sina_weibo");
			break;
		case R.id.share_to_qzone:
			activity.shareData.setPlatform("qq_zone");
			break;
		case R.id.share_to_qq:
			activity.shareData.setPlatform("qq_friend");
			break;
		case R.id.share_to_other:
			activity.shareData.setPlatform("system");
			break;
		case R.id.share_to_im:
			activity.shareData.setPlatform("im");
			break;
		}
		// The ShareManager is created on the first share and kept on the activity, so later clicks
		// reuse the same one.
		if(activity.shareDialog == null) {
			activity.shareDialog = new ShareManager(activity);
		}
		activity.shareDialog.ddServiceAddData(activity.shareData.getPlatform(), activity.statisticsData);
		if("im".equals(activity.shareData.getPlatform())) {
			CreateBarSuccessActivity.shareToIm(activity, activity.shareData);
		} else if("bar".equals(activity.shareData.getPlatform())) {
			ShelfManager.getInstance(activity).share2Bar(activity, activity.shareData);
		} else {
			DDShareSdk.share(activity, activity.shareData, activity.shareCallback, true);
		}
	}
}
