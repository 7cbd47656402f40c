/*
 * Handles the environment-switch screen: the back button finishes the activity, and each
 * environment button passes its DangdangConfig module constant to
 * SwitchEnvironmentActivity.switchEnvironment.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.DangdangConfig;

/**
 * 点击环境设置
 */
final class SwitchEnvironmentClickListener implements OnClickListener {

	final SwitchEnvironmentActivity activity;
	
	
	SwitchEnvironmentClickListener(SwitchEnvironmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// Ids are matched against R.id values; the develop, test, staging and online buttons each
		// map to one constant, and any other id does nothing.
		switch (v.getId()) {
		case R.id.common_back:
			activity.finish();
			break;
		// 开发环境
		case R.id.develop:
			SwitchEnvironmentActivity.switchEnvironment(activity, DangdangConfig.MODULE_DEVELOP_ENVIRONMENT);
			break;
		case R.id.test:
			SwitchEnvironmentActivity.switchEnvironment(activity, DangdangConfig.MODULE_TEST_ENVIRONMENT);
			break;
		case R.id.staging:
			SwitchEnvironmentActivity.switchEnvironment(activity, DangdangConfig.MODULE_STAG_ENVIRONMENT);
			break;
		case R.id.online:
			SwitchEnvironmentActivity.switchEnvironment(activity, DangdangConfig.MODULE_ONLINE_ENVIRONMENT);
			break;
		default:
			break;
		}
		
	}
}
