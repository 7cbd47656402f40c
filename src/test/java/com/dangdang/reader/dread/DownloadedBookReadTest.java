package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
		new URL(server.url() + "/media/api2.go?action=freeObtainMedia&mediaId=1002&token=" + new AccountManager(app).getToken()).openStream().close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShelfActivity shelf = (ShelfActivity) main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		idleUntil(300, () -> !BuyBookManager.getInstance(app).getAllBuyBookList().isEmpty());
		ShelfBook bought = BuyBookManager.getInstance(app).getAllBuyBookList().get(0);
		bought.setBookDir(DownloadBookHandle.getHandle(app).getBookDest(true, bought.getMediaId(), bought.getBookType()).getParent());
		ShelfManager shelfManager = ShelfManager.getInstance(app);
		shelfManager.downloadBook(bought, "test");
		idleUntil(300, () -> shelfManager.getShelfBookFromList("1002") != null && shelfManager.getShelfBookFromList("1002").getBookFinish() == 1);
		assertEquals(1, shelfManager.getShelfBookFromList("1002").getBookFinish());

		shelfManager.startReadActivity(shelfManager.getShelfBookFromList("1002"), "test", shelf);
		Intent intent = Shadows.shadowOf(shelf).getNextStartedActivity();
		ReadActivity reader = Robolectric.buildActivity(ReadMainActivity.class, intent).setup().get();
		idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().contains("Spring Leaves"));
		String page = reader.getReadWidget().getPageText();
		assertTrue(page, page.contains("Spring Leaves"));
		assertTrue(page, page.contains("The first leaves of spring are picked before the rain."));
	}
}
