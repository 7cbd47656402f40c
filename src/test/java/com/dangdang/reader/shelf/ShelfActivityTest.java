/*
 * Logs in, builds MainActivity and finds ShelfActivity among its tab activities by class simple
 * name. The first test waits for the server's plan with its free price in the shelf header and the
 * import cell in the grid. The second takes two free books in the store, waits for them in the
 * grid, and opens the cloud shelf, switching it to by-category and back through menu(). It then
 * hides both books on HideBookActivity and passes that screen's result back to the cloud shelf by
 * hand, after which both views must be empty. The two tests log in different accounts.
 */
package com.dangdang.reader.shelf;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.personal.HideBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The shelf, the tab the main screen shows first: for a logged-in user its header shows the
 * reading plans that the server offers on the shelf, its grid ends with the import cell, and the
 * free books the user took on their store details show in the grid once downloaded, by category
 * in the cloud shelf under their category, and leave the cloud shelf, by category too, when hidden there.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {

	@Test
	public void shelfShowsTheServersPlansAndItsGrid() throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000042:secret1");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShelfActivity shelf = (ShelfActivity) main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		View screen = shelf.getWindow().getDecorView();
		// The wait's result is dropped; the assertTrue on the same text after it does the check.
		idleUntil(300, () -> shows(screen, "Two weeks of essays"));
		// a free public plan of the server's catalogue, offered by its shelf operation slot
		assertTrue(shows(screen, "Two weeks of essays"));
		assertTrue(shows(screen, "计划价：免费"));
		// the grid's last cell imports books
		assertTrue(shows(shelf.findViewById(R.id.pullListView), "导入图书"));
	}

	@Test
	public void booksTakenInTheStoreShowInTheGridAndTheCloudShelfsCategoryAndHiddenLeaveIt() throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		Context app = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(app, "13900000043:secret1");
		// Both books are taken before MainActivity is built, so they are already the user's when
		// the shelf opens.
		assertTrue(ScreenSteps.takeFreeBook("1002"));
		assertTrue(ScreenSteps.takeFreeBook("1006"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShelfActivity shelf = (ShelfActivity) main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		View grid = shelf.findViewById(R.id.pullListView);
		assertTrue(idleUntil(300, () -> shows(grid, "Notes on Tea") && shows(grid, "未读")));

		// by category, the cloud shelf shows the books' category with its two books
		Activity cloud = ScreenSteps.openCloudShelf(shelf);
		View cloudScreen = cloud.getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(cloudScreen, "Notes on Tea") && shows(cloudScreen, "Old Maps")));
		assertTrue(menu(cloud, "按分类"));
		// book_num formatted with 2 is the count label the category row must show, with both books
		// filed under History.
		assertTrue(idleUntil(100, () -> shows(cloudScreen, "History") && shows(cloudScreen, app.getString(R.string.book_num, 2))));
		// The view returns to all books, so the emptiness after hiding is first checked in that
		// view and then in the category view.
		assertTrue(menu(cloud, "全部图书"));

		// hidden on the hide screen of the cloud shelf's menu, the books leave the cloud shelf
		assertTrue(menu(cloud, app.getString(R.string.hide_book_title)));
		Activity hide = ScreenSteps.next(cloud, HideBookActivity.class);
		View hideScreen = hide.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(hideScreen, "Notes on Tea") && shows(hideScreen, "Old Maps")));
		ScreenSteps.tap(hideScreen, "Notes on Tea");
		ScreenSteps.tap(hideScreen, "Old Maps");
		// common_menu_tv confirms the hide for the two tapped books, after which the hide screen
		// finishes.
		hide.findViewById(R.id.common_menu_tv).performClick();
		assertTrue(idleUntil(100, hide::isFinishing));
		// Robolectric does not deliver activity results, so the request the cloud shelf started is
		// taken from its shadow and answered with the hide screen's result code and intent, which
		// makes the cloud shelf read the user's books again.
		Intent request = Shadows.shadowOf(cloud).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(cloud).receiveResult(request, Shadows.shadowOf(hide).getResultCode(), Shadows.shadowOf(hide).getResultIntent());
		// the user's books: the cloud shelf, read again, is empty
		assertTrue(idleUntil(100, () -> shows(cloudScreen, app.getString(R.string.cloud_shelf_empty))));
		assertFalse(shows(cloudScreen, "Notes on Tea"));
		// by category too: no category is left, only the empty shelf's word
		assertTrue(menu(cloud, "按分类"));
		// A fixed idle instead of idleUntil, because the asserts also require that no category
		// appears.
		idle(20);
		assertTrue(shows(cloudScreen, app.getString(R.string.cloud_shelf_empty)));
		assertFalse(shows(cloudScreen, "History"));
	}

	/** Taps the word in the cloud shelf's menu. */
	private static boolean menu(Activity cloud, String word) throws InterruptedException {
		// a tap within half a second of the last one counts as a double tap and is dropped
		idle(6);
		cloud.findViewById(R.id.common_menu_btn).performClick();
		// The menu opens as a popup window, found as the application's latest one, and the word is
		// tapped in its content; tap's boolean is passed back for the caller to assert.
		return ScreenSteps.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), word);
	}
}
