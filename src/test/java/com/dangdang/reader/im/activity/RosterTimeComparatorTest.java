/*
 * Compares rosters built with only a time string set, covering an undated one on either side and
 * two undated ones; it runs with the plain Application class instead of the app's own, so no app
 * start-up runs.
 */
package com.dangdang.reader.im.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dangdang.reader.domain.DDReaderRoster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rosters are ordered newest first; one without a time goes after those with one, whichever
 * side of the comparison it is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RosterTimeComparatorTest {

	private static DDReaderRoster roster(String time) {
		DDReaderRoster roster = new DDReaderRoster();
		roster.setTime(time);
		return roster;
	}

	@Test
	public void aRosterWithoutTimeGoesLastEitherWay() {
		RosterTimeComparator comparator = new RosterTimeComparator(null);
		// The time is epoch milliseconds in a string; an empty one counts as no time.
		DDReaderRoster dated = roster("1450000000000");
		DDReaderRoster undated = roster("");
		assertEquals(1, comparator.compare(undated, dated));
		assertEquals(-1, comparator.compare(dated, undated));
		// An empty time and a null one are both undated and so equal, giving 0.
		assertEquals(0, comparator.compare(undated, roster(null)));
	}
}
