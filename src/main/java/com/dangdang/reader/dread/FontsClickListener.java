/*
 * Routes clicks on the fonts screen: common_back acts like the system back key, font_list_mine
 * switches to tab 0 and font_list_charge switches to tab 1.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class FontsClickListener implements android.view.View.OnClickListener {
	final FontsActivity activity;

	FontsClickListener(FontsActivity fontsactivity) {
		this.activity = fontsactivity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back:
			activity.onBackPressed();
			break;
		case R.id.font_list_mine:
			activity.switchTab(0);
			break;
		case R.id.font_list_charge:
			activity.switchTab(1);
			break;
		default:
			break;
		}
	}
}
