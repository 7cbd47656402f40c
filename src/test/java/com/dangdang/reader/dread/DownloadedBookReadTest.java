package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

/**
 * A free book that the user got on the server, synced to the shelf and downloaded (kept as .epub
 * whatever it is) opens, as the shelf opens it, in the reading screen at its first chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedBookReadTest {

	@Test
	public void txtBookDownloadedFromTheServerShowsItsFirstChapter() throws Exception {
		StubApiServer server = TestServer.get();
		HostSupport.prepareForActivityGroups();
		Context app = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(app, "13900000051:secret1");
		// the store's free-get only opens the pay dialog, so the book is taken on the server
		new URL(server.url() + "/media/api2.go?action=freeObtainMedia&mediaId=1002&token=" + new AccountManager(app).getToken()).openStream().close();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShelfActivity shelf = (ShelfActivity) main.get().getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		assertTrue(ScreenSteps.downloadFromCloudShelf(main, shelf, "Notes on Tea"));
		// the cell shows the reading progress once the book is downloaded
		View grid = shelf.findViewById(R.id.pullListView);
		assertTrue(Screens.shows(grid, "未读"));
		// sorting by group and back by time reads the shelf again from the database
		sortShelfBy(shelf, "分组排序");
		sortShelfBy(shelf, "时间排序");
		grid = shelf.findViewById(R.id.pullListView);
		assertTrue(Screens.shows(grid, "Notes on Tea"));

		ScreenSteps.forgetStarted();
		ScreenSteps.tap(grid, "Notes on Tea");
		ReadActivity reader = (ReadActivity) ScreenSteps.started(100);
		idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().contains("Spring Leaves"));
		String page = reader.getReadWidget().getPageText();
		assertTrue(page, page.contains("Spring Leaves"));
		assertTrue(page, page.contains("The first leaves of spring are picked before the rain."));
	}

	/** Opens the shelf's menu and taps its sort item with the text. */
	private static void sortShelfBy(ShelfActivity shelf, String text) throws InterruptedException {
		View menuButton = shelf.findViewById(R.id.common_menu_btn);
		(menuButton.isShown() ? menuButton : shelf.findViewById(R.id.out_common_menu_btn)).performClick();
		assertTrue(ScreenSteps.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text));
		Screens.idle(5);
	}
}
