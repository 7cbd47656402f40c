package com.dangdang.reader.home;

import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.view.MyPullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The home tab of the main screen loads its hot feed from the server: the bars' articles and the
 * catalogue's books, each under the channel that lists its book; its attention page shows the
 * articles of the bars that the user belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	@Test
	public void homeTabShowsTheHotFeedFromTheServer() throws Exception {
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_home).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View home = main.getLocalActivityManager().getActivity(HomeActivity.class.getSimpleName()).getWindow().getDecorView();
		ListView list = ((MyPullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(idleUntil(300, () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		// catalogue.json: the article "Who wrote the letter?" of the bar of book 1001, which the
		// channel "Classics" lists
		assertTrue(scrollTo(list, list, "Who wrote the letter?"));
		assertTrue(shows(list, "Classics"));
		// the oldest item: book 1006 "Old Maps", listed by "Free to read"
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		assertTrue(idleUntil(300, () -> shows(list, "Old Maps")));
		assertTrue(shows(list, "Free to read"));
	}

	@Test
	public void attentionPageShowsTheArticlesOfTheUsersBars() throws Exception {
		// The app keeps ShelfManager for its process; an earlier test of this JVM left one bound to its own application.
		ReflectionHelpers.setStaticField(ShelfManager.class, "instance", null);
		Application app = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(app, "13900000041:secret4");
		String token = new AccountManager(app).getToken();
		// the user joins the bar "Tea corner" (catalogue.json: its article "Favourite spring tea")
		try (InputStream in = new URL(TestServer.get().url() + "/media/api2.go?action=barMember&barId=202&actionType=1&token=" + token).openStream()) {
			assertEquals("0", JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("status").getString("code"));
		}

		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_home).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity(HomeActivity.class.getSimpleName());
		home.findViewById(R.id.atten_tv).performClick();
		View list = home.findViewById(R.id.book_club_list);
		assertTrue(idleUntil(300, () -> shows(list, "Favourite spring tea")));
		assertTrue(shows(list, "Tea corner"));
		assertFalse(shows(list, "Who wrote the letter?"));
	}
}
