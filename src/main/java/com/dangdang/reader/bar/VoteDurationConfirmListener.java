/*
 * Checks the vote length typed into the given EditText as a whole number of days.
 */
package com.dangdang.reader.bar;

import android.view.View;
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

final class VoteDurationConfirmListener implements View.OnClickListener {
	final  NewVoteArticleActivity activity;
	final EditText input;
	
	VoteDurationConfirmListener(NewVoteArticleActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	@Override
	public final void onClick(View v) {
		String timeStr = input.getText().toString().trim();
		int day;
		// Integer.valueOf throws on empty or non-numeric text such as "abc". That shows the
		// input-time toast and leaves the dialog open.
		try {
			day = Integer.valueOf(timeStr);
		} catch (Exception e) {
			UiUtil.showToast(activity, activity.getString(R.string.tip_input_time));
			return;
		}
		
		if (day > 0 && day <= 99) {
			UiUtil.hideSoftInput(input);
			activity.hasBuyBookDialog.dismiss();
			activity.settingValidateDay.setText(day + "天");
			// Converts days to milliseconds. day * 86400 still fits in an int for up to 99 days
			// before the 1000L widens the result to long, so 3 days gives 259200000 ms.
			activity.validDuration = day * 24 * 60 * 60 * 1000L;// 将天数转换为毫秒
		} else {
			UiUtil.showToast(activity, activity.getString(R.string.tip_time_limit));
		}
	}
}
