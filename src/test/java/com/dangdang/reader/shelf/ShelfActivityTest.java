package com.dangdang.reader.shelf;

import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

/**
 * The shelf, the tab the main screen shows first: for a logged-in user its header shows the
 * reading plans that the server offers on the shelf, its grid ends with the import cell, and a
 * book the user got on the server, synced to the cloud shelf and downloaded, shows in the grid.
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
		idleUntil(300, () -> shows(screen, "Two weeks of essays"));
		// a free public plan of the server's catalogue, offered by its shelf operation slot
		assertTrue(shows(screen, "Two weeks of essays"));
		assertTrue(shows(screen, "计划价：免费"));
		// the grid's last cell imports books
		assertTrue(shows(shelf.findViewById(R.id.pullListView), "导入图书"));
	}

	@Test
	public void boughtBookSyncedFromTheServerShowsInTheGridOnceDownloaded() throws Exception {
		StubApiServer server = TestServer.get();
		HostSupport.prepareForActivityGroups();
		Context app = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(app, "13900000043:secret1");
		// the store's free-get only opens the pay dialog, so the book is taken on the server
		new URL(server.url() + "/media/api2.go?action=freeObtainMedia&mediaId=1002&token=" + new AccountManager(app).getToken()).openStream().close();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShelfActivity shelf = (ShelfActivity) main.get().getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		ScreenSteps.downloadFromCloudShelf(main, shelf, "Notes on Tea");
		View grid = shelf.findViewById(R.id.pullListView);
		assertTrue(shows(grid, "Notes on Tea"));
		assertTrue(shows(grid, "未读"));
	}
}
