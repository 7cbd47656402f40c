/*
 * Opens a bar summary screen for the clicked view and skips rapid repeat taps. The bar id, name
 * and description come from the view's three tags, which the binder must set as strings.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarSummaryActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class BarClickListener implements View.OnClickListener {

	final PersonalBarFragment fragment;

	@Override
	public final void onClick(View view) {
		if (!ClickUtil.checkFastClick()) {
			String barId = (String) view.getTag(R.id.tag_1);
			String barName = (String) view.getTag(R.id.tag_2);
            String barDesc = (String) view.getTag(R.id.tag_3);
			Intent intent = new Intent(fragment.getActivity(),
					BarSummaryActivity.class);
			intent.putExtra("barId", barId);
			intent.putExtra("barName", barName);
            intent.putExtra("barDesc", barDesc);
			intent.putExtra("type", 101);
			// Request code 100 lets the fragment's onActivityResult recognise the return from this
			// screen.
			fragment.startActivityForResult(intent, 100);
		}
	}

	BarClickListener(PersonalBarFragment personalbarfrag) {
		fragment = personalbarfrag;
	}
}
