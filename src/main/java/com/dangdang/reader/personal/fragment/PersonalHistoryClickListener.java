/*
 * Dispatches the history detail screen's title-bar clicks by view id: back defers to the host
 * activity, menu shares the history, and the history button opens the history page.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.PersonalHistoryDetailActivity;
import com.dangdang.reader.utils.LaunchUtils;

final class PersonalHistoryClickListener implements View.OnClickListener {

	final PersonalHistoryDetailFragment fragment;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			((PersonalHistoryDetailActivity) fragment.getActivity())
					.dealBack();
			break;
		case R.id.common_menu_btn:
			fragment.shareHistory();
			break;
		case R.id.common_history_btn:
			LaunchUtils.launchHistoryPage(fragment.getActivity());
			break;
		default:
			break;
		}
	}

	PersonalHistoryClickListener(
			PersonalHistoryDetailFragment personalhistorydetailfrag) {
		fragment = personalhistorydetailfrag;
	}
}
