/*
 * Confirms unbinding the Sina Weibo account from the settings screen: logs out through the
 * activity's sinaApi, refreshes the bind state, then closes the dialog.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.ddsharesdk.domain.ShareData;
import com.dangdang.reader.view.UnbindWeiboDialog;
import com.dangdang.zframework.utils.ClickUtil;

final class SettingLogoutConfirmListener implements OnClickListener {

	final SettingActivity activity;
	final UnbindWeiboDialog dialog;
	
	SettingLogoutConfirmListener(SettingActivity activity, UnbindWeiboDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		
		if (!ClickUtil.checkFastClick()) {
			activity.sinaApi.logoutWB(new ShareData(), activity);
			// The bind state is refreshed right after logoutWB is called, before the dialog goes
			// away.
			activity.refreshSinaBindState();
			dialog.dismiss();
		}
	}
}
