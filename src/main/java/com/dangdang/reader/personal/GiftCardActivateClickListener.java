/*
 * Handles the gift card screen's top bar. The menu text submits the form and the back button
 * closes the page; other ids do nothing.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;

final class GiftCardActivateClickListener implements View.OnClickListener {
	final GiftCardActivateActivity activity;

	GiftCardActivateClickListener(GiftCardActivateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_menu_tv:
			GiftCardActivateActivity.submit(this.activity);
			break;
		case R.id.common_back:
			this.activity.closePage();
			break;
		}
	}
}
