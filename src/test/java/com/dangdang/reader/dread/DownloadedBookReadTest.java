/*
 * Runs the whole path from store to reader against the test server. The user logs in, takes free
 * book 1002 and builds the main screen, whose activity group holds the shelf, found by its simple
 * class name. The test waits until the shelf grid shows the downloaded book, sorts the shelf twice
 * through its pop-up menu, taps the cell and waits for the reading screen's first page.
 * HostSupport prepares for activity groups before MainActivity is built.
 */
package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.shelf.ShelfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A free book that the user took in the store, downloaded to the shelf (kept as .epub
 * whatever it is) opens, as the shelf opens it, in the reading screen at its first chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedBookReadTest {

	@Test
	public void txtBookDownloadedFromTheServerShowsItsFirstChapter() throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000051:secret1");
		// Nothing further can pass if taking the free book fails, so the test stops here.
		assertTrue(ScreenSteps.takeFreeBook("1002"));

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShelfActivity shelf = (ShelfActivity) main.get().getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		// the cell shows the reading progress once the book is downloaded
		View grid = shelf.findViewById(R.id.pullListView);
		// The title and the downloaded cell's label must both show within the wait's limit of 300,
		// or the assertion fails.
		assertTrue(idleUntil(300, () -> Screens.shows(grid, "Notes on Tea") && Screens.shows(grid, "未读")));
		// sorting by group and back by time reads the shelf again from the database
		sortShelfBy(shelf, "分组排序");
		sortShelfBy(shelf, "时间排序");
		// The grid is looked up again after sorting rather than reused, so the check sees the list
		// view the shelf holds now.
		View sorted = shelf.findViewById(R.id.pullListView);
		assertTrue(Screens.shows(sorted, "Notes on Tea"));

		// Clears the record of started screens so that started(100) returns the screen this tap
		// opens.
		ScreenSteps.forgetStarted();
		ScreenSteps.tap(sorted, "Notes on Tea");
		ReadActivity reader = (ReadActivity) ScreenSteps.started(100);
		// The read widget can still be null while the book opens, so it is checked before its
		// text. The wait itself is not asserted; the next lines assert with the page text as their
		// message.
		idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().contains("Spring Leaves"));
		String page = reader.getReadWidget().getPageText();
		assertTrue(page, page.contains("Spring Leaves"));
		assertTrue(page, page.contains("The first leaves of spring are picked before the rain."));
	}

	/** Opens the shelf's menu and taps its sort item with the text. */
	private static void sortShelfBy(ShelfActivity shelf, String text) throws InterruptedException {
		// The shelf has two menu buttons, and whichever one is shown is clicked.
		View menuButton = shelf.findViewById(R.id.common_menu_btn);
		(menuButton.isShown() ? menuButton : shelf.findViewById(R.id.out_common_menu_btn)).performClick();
		// The sort items sit in a pop-up window, so the tap searches the application's latest
		// pop-up content rather than the activity's views.
		assertTrue(ScreenSteps.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text));
		// Lets the re-sorted shelf settle before the caller reads it.
		Screens.idle(5);
	}
}
