/*
 * Shows a payment confirmation for a reading plan. launch packs the plan and the user's account
 * into the intent, and onCreateImpl reads them back to show the plan price and the account
 * balance. The buy button's listener leads to buyPlan, which sends a purchase request. The outcome
 * returns through onSuccess or onFail, matched by action name. Success refreshes user info,
 * returns RESULT_OK and closes the screen; failure shows a message and keeps it open.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.BuyReadPlanRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.Utils;

public class PlanPayActivity extends BaseReaderActivity {
	private Context context = this;

	RelativeLayout rootLayout;
	ReaderPlan plan;
	private Account account;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.rp_plan_pay_activity);
		overridePendingTransition(R.anim.reader_fade_in, R.anim.reader_fade_out);
		// Both extras come from launch, which refuses to start this screen when either one is
		// null.
		plan = (ReaderPlan) getIntent().getSerializableExtra("extra_reader_plan");
		account = (Account) getIntent().getSerializableExtra("extra_account");
		if (plan != null && account != null) {
			BuyBookStatisticsUtil.getInstance().setTradeType("readPlan");
		}

		rootLayout = (RelativeLayout) findViewById(R.id.root_rl);

		findViewById(R.id.outside_view).setOnClickListener(clickListener);

		((TextView) findViewById(R.id.price_tv)).setText(Utils.getNewNumber((int) (plan.getIsFree() == 1 ? 0.0F : plan.getPlanPrice()), false) + "铃铛");
		((TextView) findViewById(R.id.account_tv)).setText(Utils.getNewNumber(account.getMasterAccountMoney(), false) + "铃铛");

		findViewById(R.id.buy_cancel).setOnClickListener(clickListener);
		findViewById(R.id.buy_submit).setOnClickListener(clickListener);

	}

	@Override
	protected boolean isAnimation() {
		return false;
	}

	protected final boolean isTitleBarShown() {
		return false;
	}

	@Override
	protected final int getTitleBarColor() {
		return R.color.transparent;
	}

	/**
	 * Field initializers run before onCreateImpl, so this listener already exists when the views
	 * are wired above.
	 */
	private View.OnClickListener clickListener = new PlanPayClickListener(this);

	void buyPlan() {
		// The loading overlay stays until onSuccess or onFail hides it, and both act further only
		// on results whose action is buyReadPlan.
		showGifLoadingByUi(rootLayout, -1);
		sendRequest(new BuyReadPlanRequest(plan.getPlanId(), handler));
	}

	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi();
		if (msg.obj != null && msg.obj instanceof RequestResult) {
			RequestResult requestResult = (RequestResult) msg.obj;
			if ("buyReadPlan".equals(requestResult.getAction())) {
				showToast("购买成功");
				// Refreshing user info lets the shown balance catch up after the purchase;
				// RESULT_OK reaches the caller only if launch used startActivityForResult.
				UserInfoRefresher.refreshUserInfo(context);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		hideGifLoadingByUi();
		if (msg.obj != null && msg.obj instanceof RequestResult) {
			RequestResult requestResult = (RequestResult) msg.obj;
			if ("buyReadPlan".equals(requestResult.getAction())) {
				String errMsg = "";
				// A server-supplied error message is preferred; a null exception code or an empty
				// message falls back to the default text.
				if (requestResult.getExpCode() != null && !TextUtils.isEmpty(requestResult.getExpCode().errorMessage)) {
					errMsg = requestResult.getExpCode().errorMessage;
				} else {
					errMsg = "购买失败";
				}
				showToast(errMsg);
			}

		}
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	public boolean isSwipeBack() {
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.reader_fade_out, 0);
	}

	public static void launch(Activity context, ReaderPlan plan, Account account, int requestCode) {
		if (context == null || plan == null || account == null) {
			return;
		}
		Intent intent = new Intent(context, PlanPayActivity.class);
		intent.putExtra("extra_reader_plan", plan);
		intent.putExtra("extra_account", account);
		// Only a positive request code asks for a result; zero or a negative value starts the
		// screen without one.
		if (requestCode > 0) {
			context.startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

}
