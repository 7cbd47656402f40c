/*
 * Lays out the calendar grid for a month and counts the cells that belong to that month.
 */
package com.dangdang.reader.view;

import static org.junit.Assert.assertEquals;

import com.dangdang.reader.view.WeekCalendarView.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month grid of the check-in screen and the plan calendars. */
@RunWith(RobolectricTestRunner.class)
public class WeekCalendarViewTest {

	/** December (month 11) lays out its own days, not January's. */
	@Test
	public void decemberShowsItsOwnDays() {
		WeekCalendarView calendar = new WeekCalendarView(RuntimeEnvironment.getApplication());
		// Month numbers are zero-based here, so 11 is December. With 31 days, exactly 31 type-0
		// cells must appear, all carrying month 11.
		calendar.setMonth(2026, 11);
		int days = 0;
		for (int i = 0; i < calendar.getCount(); i++) {
			CalendarDay day = (CalendarDay) calendar.getItemAtPosition(i);
			// Only type-0 cells are counted; cells of any other type in the grid are skipped.
			if (day.type == 0) {
				assertEquals(11, day.month);
				days++;
			}
		}
		assertEquals(31, days);
	}
}
