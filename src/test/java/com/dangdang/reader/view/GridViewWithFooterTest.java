package com.dangdang.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * A header takes the grid's first row, the items follow (their last row filled up), a footer takes
 * the row after them; the items keep their own positions in the caller's adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridViewWithFooterTest {

	@Test
	public void headerAndFooterRowsSurroundTheItems() {
		Application app = RuntimeEnvironment.getApplication();
		GridViewWithFooter grid = new GridViewWithFooter(app);
		grid.setNumColumns(3);
		grid.addHeaderView(new View(app));
		grid.addFooterView(new View(app));
		ArrayAdapter<String> items = new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c", "d"));
		grid.setAdapter(items);

		// one header row, two item rows (4 items, the last row filled up), one footer row
		assertEquals(12, grid.getCount());
		assertSame(items, grid.getAdapter());
		ListAdapter cells = ReflectionHelpers.getField(grid, "mAdapter");
		assertEquals(12, cells.getCount());
		assertNull(cells.getItem(0));
		assertFalse(cells.isEnabled(2));
		assertEquals("a", cells.getItem(3));
		assertTrue(cells.isEnabled(3));
		assertEquals("d", cells.getItem(6));
		assertNull(cells.getItem(7));
		assertFalse(cells.isEnabled(7));
		assertNull(cells.getItem(9));
	}
}
