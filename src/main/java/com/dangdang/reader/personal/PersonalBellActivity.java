/*
 * Hosts a single PersonalBellFragment in the gift_card_coupon_content container. The fragment is
 * told which page to open from the "page" intent extra, which is 0 when the extra or the intent is
 * absent. Retry clicks go to that fragment before the base class handles them.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.fragment.PersonalBellFragment;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.zframework.view.DDImageView;

/**
 * 铃铛页
 */
public class PersonalBellActivity extends BasePersonalActivity {
	
	public static String pageExtraKey = "page";
	public static int defaultPageType = 2;

	private TextView titleView2 = null;
	private DDImageView imageView = null;

	// 铃铛页面
	private PersonalBellFragment bellFragment = null;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {

		setContentView(R.layout.personal_gift_card_coupon);

		Intent intent = getIntent();
		int currentPage = intent != null ? intent.getIntExtra(pageExtraKey, 0) : 0;

		bellFragment = new PersonalBellFragment();
		bellFragment.setCurrentPage(currentPage);
		if (!bellFragment.isAdded()) {
			replaceFragment(bellFragment, R.id.gift_card_coupon_content,
					"ShoppingCartListFragment");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity. Returning false for every key leaves the event
		// unconsumed, so other handlers still see it.
		switch (keyCode) {

		// 系统返回键
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroyImpl() {

	}

	@Override
	protected void onRetryClick() {
		bellFragment.onRetryClick();
		super.onRetryClick();
	}
	
	@Override
	protected void onStatisticsResume() {
		StatisticsAgent.onResume(this);
	}
	
	@Override
	protected void onStatisticsPause() {
		StatisticsAgent.onPause(this);
	}
}
