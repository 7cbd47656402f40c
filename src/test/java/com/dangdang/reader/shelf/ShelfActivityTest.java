package com.dangdang.reader.shelf;

import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		new URL(server.url() + "/media/api2.go?action=freeObtainMedia&mediaId=1002&token=" + new AccountManager(app).getToken()).openStream().close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShelfActivity shelf = (ShelfActivity) main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		idleUntil(300, () -> !BuyBookManager.getInstance(app).getAllBuyBookList().isEmpty());
		ShelfBook book = BuyBookManager.getInstance(app).getAllBuyBookList().get(0);
		// as the cloud shelf opens a bought book that is not on the device
		book.setBookDir(DownloadBookHandle.getHandle(app).getBookDest(true, book.getMediaId(), book.getBookType()).getParent());
		book.setBookFinish(1);
		ShelfManager.getInstance(app).downloadBook(book, "test");
		app.sendBroadcast(new Intent("com.dangdang.reader.refresh_adapter"));
		View grid = shelf.findViewById(R.id.pullListView);
		idleUntil(300, () -> shows(grid, "Notes on Tea"));
		assertTrue(shows(grid, "Notes on Tea"));
		assertTrue(shows(grid, "未读"));
	}
}
