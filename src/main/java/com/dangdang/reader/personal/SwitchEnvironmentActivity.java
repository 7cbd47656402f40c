/*
 * Screen for switching the app among the develop, test, staging and online environments. The four
 * tabs and the back button share one listener, created in the constructor. refreshSelection marks
 * the tab whose constant equals the stored environment. switchEnvironment rejects the current
 * environment with a toast; otherwise it logs out, clears purchase data and stores the new
 * environment.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.dao.BuyInfoDao;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;

/**
 * 切换环境界面
 */
public class SwitchEnvironmentActivity extends BaseReaderActivity {
	private TextView developTab;
	private TextView testTab;
	private TextView stagingTab;
	private TextView onlineTab;
	/**
	 * Built in the constructor, so it already exists when onCreateImpl attaches it.
	 */
	private View.OnClickListener clickListener;

	public SwitchEnvironmentActivity() {
		super();
		clickListener = new SwitchEnvironmentClickListener(this);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_switch_environment);

		this.developTab = ((TextView) super.findViewById(R.id.develop));
		this.testTab = ((TextView) super.findViewById(R.id.test));
		this.stagingTab = ((TextView) super.findViewById(R.id.staging));
		this.onlineTab = ((TextView) super.findViewById(R.id.online));

		TextView toptext = (TextView) super.findViewById(R.id.common_title);
		toptext.setText("切换环境");

		this.refreshSelection();

		super.findViewById(R.id.common_back).setOnClickListener(this.clickListener);
		this.developTab.setOnClickListener(this.clickListener);
		this.testTab.setOnClickListener(this.clickListener);
		this.stagingTab.setOnClickListener(this.clickListener);
		this.onlineTab.setOnClickListener(this.clickListener);
	}

	final void refreshSelection() {
		// Reads the environment from a fresh AppInfo on each call; if no constant matches, every
		// tab ends up unselected.
		AppInfo appInfo = new AppInfo(this.getApplication());
		String env = appInfo.getEnvironment();

		// Every tab's state is set on each call, so a highlight left from an earlier environment
		// is cleared.
		this.developTab.setSelected(DangdangConfig.MODULE_DEVELOP_ENVIRONMENT.equals(env));
		this.testTab.setSelected(DangdangConfig.MODULE_TEST_ENVIRONMENT.equals(env));
		this.stagingTab.setSelected(DangdangConfig.MODULE_STAG_ENVIRONMENT.equals(env));
		this.onlineTab.setSelected(DangdangConfig.MODULE_ONLINE_ENVIRONMENT.equals(env));
	}

	@Override
	protected void onDestroyImpl() {
	}

	static void switchEnvironment(SwitchEnvironmentActivity activity, String env) {
		// The comparison uses the activity's own AppInfo, and equals is called on env, so env must
		// not be null.
		if (env.equals(activity.mAppInfo.getEnvironment())) {
			activity.showToast("已经是" + env + "了，还切，你四不四傻！");
		} else {
			// 切换前退出登录并清空本地数据
			AccountManager manager = new AccountManager(activity.getApplication());
			manager.markLogout();
			manager.removeLoginResult();
			BuyInfoDao.getInstance(activity).clearData();
			// This refresh runs before setEnvironment, so it still shows the old environment; the
			// second refresh shows the new one.
			activity.refreshSelection();
			activity.mAppInfo.setEnvironment(env);
			activity.refreshSelection();
		}
	}

}
