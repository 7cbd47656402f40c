/*
 * Passes a calendar grid click to the calendar view's listener, if one is set, along with the
 * position and the adapter's CalendarDay at that position.
 */
package com.dangdang.reader.view;

import android.view.View;
import android.widget.AdapterView;

final class WeekCalendarItemClickListener implements AdapterView.OnItemClickListener {
	
	final WeekCalendarView calendarView;

	WeekCalendarItemClickListener(WeekCalendarView view) {
		calendarView = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(calendarView.itemClickListener != null) {
			calendarView.itemClickListener.onCalendarItemClicked(position, (WeekCalendarView.CalendarDay) calendarView.adapter.getItem(position));
		}
	}
}
