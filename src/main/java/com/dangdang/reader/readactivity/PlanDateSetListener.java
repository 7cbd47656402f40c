/*
 * Receives the chosen plan start date and stores it as formatted text in the activity. It then
 * shows that text and rebinds any selected read plan so it reflects the new date.
 */
package com.dangdang.reader.readactivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dangdang.reader.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class PlanDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final NewReadArticleActivity activity;
	
	PlanDateSetListener(NewReadArticleActivity act) {
		activity = act;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The picker's month is zero-based, so monthOfYear 0 becomes month 1.
		String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		try {
			// The date is parsed and then reformatted through Utils.dateFormatYMD. If parsing
			// fails, startDate and the label keep their old values.
			activity.startDate = Utils.dateFormatYMD(sdf.parse(date).getTime());
			activity.startTimeText.setText(activity.startDate);
		} catch (Exception e) {
		}
		// The rebind runs whether or not the date was parsed.
		if (activity.readPlan != null) {
			activity.bindReadPlan(activity.readPlan);
		}
	}
}
