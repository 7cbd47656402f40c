/*
 * Hosts a single card-and-coupon list fragment, opens it on the page given by the "page" intent
 * extra (default 0), and forwards retry clicks and statistics hooks.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.fragment.PersonalCardAndCouponFragment;
import com.dangdang.zframework.view.DDImageView;

/**
 * 
 *	礼品卡 优惠券列表Activity
 */

public class GiftCardAndCouponActivity extends BasePersonalActivity {


	public static int tabIndex = 2;
	public static String pageExtraKey = "page";
	private TextView titleText = null;
	private DDImageView backImage = null;
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.personal_gift_card_coupon);
		Intent intent = getIntent();
		int currentPage = 0;
		if (intent != null) {
			currentPage = intent.getIntExtra(pageExtraKey, 0);
		}
		// A new fragment is created on every onCreateImpl and given its starting page before it is
		// attached.
		couponFragment = new PersonalCardAndCouponFragment();
		couponFragment.setCurrentPage(currentPage);
		if (!couponFragment.isAdded()) {
			replaceFragment(couponFragment, R.id.gift_card_coupon_content, "ShoppingCartListFragment");
		}
	}
	
	private PersonalCardAndCouponFragment couponFragment = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without reaching super; back also finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return false;
	}

	
	@Override
	protected void onDestroyImpl() {
		
	}

	@Override
	protected void onRetryClick() {
		// The fragment retries first, then the base activity runs its own retry handling.
		couponFragment.onRetryClick();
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
