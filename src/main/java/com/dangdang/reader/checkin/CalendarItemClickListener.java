/*
 * Starts a check-in when the user taps the calendar cell for the server's current day and that
 * cell is not yet checked in; taps on any other day do nothing.
 */
package com.dangdang.reader.checkin;

import com.dangdang.reader.view.WeekCalendarView;

final class CalendarItemClickListener implements WeekCalendarView.OnCalendarItemClickListener {
    final CheckInFragment fragment;

    CalendarItemClickListener(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCalendarItemClicked(int position, WeekCalendarView.CalendarDay calendarDay) {
        if (ServerDateUtil.isServerToday(calendarDay.year, calendarDay.month, calendarDay.day)) {
            // The tag is the Boolean set in CheckinCalendarAdapter.onItemDataCreated, so a cell
            // already marked as checked in is ignored.
            if (!(Boolean) calendarDay.tag) CheckInFragment.checkIn(fragment);
        }
    }
}
