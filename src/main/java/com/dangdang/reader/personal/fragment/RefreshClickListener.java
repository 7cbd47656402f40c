/*
 * Calls refreshPage on the given BasePersonalFragment when its prompt button is clicked; clicks
 * with other view ids are ignored.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.reader.R;

final class RefreshClickListener implements View.OnClickListener {

	final BasePersonalFragment fragment;

	RefreshClickListener(BasePersonalFragment baseperfrag) {
		fragment = baseperfrag;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_btn:
			fragment.refreshPage();
			break;
		default:
			break;
		}
	}
}
