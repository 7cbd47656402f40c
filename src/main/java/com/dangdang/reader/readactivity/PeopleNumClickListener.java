/*
 * Confirms the people-count dialog. The typed number is parsed into the activity's peopleNum and
 * checked against the allowed range. Only a valid value closes the dialog and updates the count
 * label.
 */
package com.dangdang.reader.readactivity;

import android.view.View;
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class PeopleNumClickListener implements View.OnClickListener {
	
	private final EditText editText;
	
	private final NewReadArticleActivity activity;
	
	PeopleNumClickListener(NewReadArticleActivity act, EditText et) {
		activity = act;
		editText = et;
	}

	@Override
	public final void onClick(View v) {
		if (!ClickUtil.checkFastClick()) {
			String num = editText.getText().toString().trim();
			try {
				// Integer.valueOf throws on empty, non-numeric or out-of-int input such as "abc"
				// or "99999999999". A toast then asks for a number and the dialog stays open.
				activity.peopleNum = Integer.valueOf(num);
			} catch (Exception e) {
				UiUtil.showToast(activity,
						activity.getString(R.string.tip_input_num));
				return;
			}
			// The accepted range is 10 to 100000 inclusive. Out-of-range values stay stored in
			// peopleNum even though the dialog stays open.
			if (activity.peopleNum < 10) {
				UiUtil.showToast(activity,
						activity.getString(R.string.tip_min_num));
				return;
			}
			if (activity.peopleNum > 100000) {
				UiUtil.showToast(activity,
						activity.getString(R.string.tip_max_num));
				return;
			}
			UiUtil.hideSoftInput(editText);
			activity.setNumDialog.dismiss();
			// For example, an input of "50" passes both checks, so the dialog closes and the label
			// reads "50人"; an input of "5" stops at the minimum toast.
			activity.setNumText.setText(activity.peopleNum + "人");
		}
	}
}
