/*
 * Reads the plan and its index from the extras that launch puts in the intent, builds the list
 * with an empty header and footer, and requests the payment methods with GetPaymentRequest. The
 * answer arrives in onSuccess, which refills rechargeTypes, or in onFail, which shows the error
 * view; that view's retry loads again. SmallBellRechargeItemClickListener handles taps on rows.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.pay.RechargeHelper;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.GetPaymentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.adapter.SmallBellPaymentAdapter;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened when the small bells do not cover a reading plan: lists the recharge payments and starts
 * the recharge of the plan's price with the one tapped. The list has a header and a footer row.
 */
public class PlanChooseSmallBellRechargeTypeActivity extends BaseReaderActivity {

	RelativeLayout rootLayout;
	ReaderPlan plan;
	int planIndex;
	List<SmallBellRechargePayment> rechargeTypes = new ArrayList<SmallBellRechargePayment>();
	private SmallBellPaymentAdapter adapter;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.rp_plan_choose_recharge_type_activity);
		// These keys must match the ones launch uses; a missing index reads as 0.
		plan = (ReaderPlan) getIntent().getSerializableExtra("extra_reader_plan");
		planIndex = getIntent().getIntExtra("extra_plan_index", 0);

		rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
		((TextView) findViewById(R.id.common_title)).setText(R.string.plan_recharge_type_title);
		findViewById(R.id.common_back).setOnClickListener(new RechargeTypeBackClickListener(this));

		ListView listView = (ListView) findViewById(R.id.recharge_type_list);
		// ListView counts the header in item click positions, so the first payment arrives as
		// position 1.
		listView.addHeaderView(new View(this));
		listView.addFooterView(new View(this));
		adapter = new SmallBellPaymentAdapter(this);
		// The adapter is given rechargeTypes itself, the same object that onSuccess later refills
		// in place.
		adapter.setData(rechargeTypes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SmallBellRechargeItemClickListener(this));

		loadPayments();
	}

	private void loadPayments() {
		showGifLoadingByUi(rootLayout, -1);
		sendRequest(new GetPaymentRequest(handler));
	}

	/**
	 * Recharges the plan's price with the chosen payment.
	 */
	void checkOrders(SmallBellRechargePayment payment) {
		// Charges plan.getPlanPrice() with the chosen payment; the other arguments are the same
		// for every plan.
		new RechargeHelper(this).getRecharge(plan.getPlanPrice(), payment, null, "readPlan", 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi();
		if (msg.obj instanceof RequestResult) {
			RequestResult requestResult = (RequestResult) msg.obj;
			// Results for any other action only hide the loading view.
			if (GetPaymentRequest.ACTION_GET_PAYMENT.equals(requestResult.getAction())) {
				// The list is cleared first, so a reload replaces the payment list instead of
				// adding to it.
				rechargeTypes.clear();
				rechargeTypes.addAll((List<SmallBellRechargePayment>) requestResult.getResult());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		hideGifLoadingByUi();
		if (msg.obj instanceof RequestResult) {
			// Only a RequestResult leads to the error view; any other failure just hides the
			// loading view.
			showErrorView(rootLayout, (RequestResult) msg.obj);
		}
	}

	@Override
	protected void onRetryClick() {
		// The error view's retry repeats the same request, with the loading view shown again.
		loadPayments();
	}

	@Override
	protected void onDestroyImpl() {
	}

	public static void launch(Activity context, ReaderPlan plan, int planIndex) {
		// A null activity or a null plan starts nothing.
		if (context == null || plan == null) {
			return;
		}
		Intent intent = new Intent(context, PlanChooseSmallBellRechargeTypeActivity.class);
		intent.putExtra("extra_reader_plan", plan);
		intent.putExtra("extra_plan_index", planIndex);
		context.startActivity(intent);
	}
}
