/*
 * Host activity for the VIP home screen; its layout supplies the UI, and the lifecycle hooks the
 * base class requires do nothing.
 */
package com.dangdang.reader.MonthlyPay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.view.TransparentTitlebarActivity;

public class MonthlyPayHomeActivity extends TransparentTitlebarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthly_pay_home);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroyImpl() {

	}

	/**
	 * Puts the page URL and order source into the intent under the EXTRA_HTML_PATH and
	 * EXTRA_ORDER_SOURCE keys; nothing in this class reads them back.
	 */
	public static void launch(Context context, String url, String orderSource) {
		Intent intent = new Intent(context, MonthlyPayHomeActivity.class);
		intent.putExtra("EXTRA_HTML_PATH", url);
		intent.putExtra("EXTRA_ORDER_SOURCE", orderSource);
		context.startActivity(intent);
	}
}
