package com.dangdang.reader.personal;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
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
 * The personal tab of a user who logged in shows that user (the name the server answers), not the
 * login button; its entries open their screens with the user's items: the two free books the user
 * got in the bought list, the two books the user favoured, and both in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

	@Test
	public void personalTabShowsTheUserAndItsEntriesTheUsersItems() throws Exception {
		String phone = "13900000002";
		Application app = RuntimeEnvironment.getApplication();
		StubApiServer server = TestServer.get();
		AppLauncher.logIn(app, phone + ":secret2");
		String api = server.url() + "/media/api2.go?token=" + new AccountManager(app).getToken() + "&action=";
		for (String call : new String[] {"freeObtainMedia&mediaId=1002", "freeObtainMedia&mediaId=1006",
				"dDReaderStoreUpSave&type=media&targetIds=1001", "dDReaderStoreUpSave&type=media&targetIds=1003"}) {
			new URL(api + call).openStream().close();
		}

		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		Activity personal = main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName());
		idleUntil(300, () -> shows(personal.findViewById(R.id.nickname), phone));
		assertEquals(View.GONE, personal.findViewById(R.id.login).getVisibility());
		assertTrue(shows(personal.findViewById(R.id.nickname), phone));

		Activity bought = open(app, personal, R.id.icon_jd_order_tv, PersonalBuyListActivity.class);
		assertTrue(idleUntil(100, () -> shows(bought.findViewById(R.id.pager), "Notes on Tea")));
		assertTrue(shows(bought.findViewById(R.id.total_num), "2"));

		Activity favours = open(app, personal, R.id.icon_collect_book_tv, PersonalFavorBookActivity.class);
		assertTrue(idleUntil(100, () -> shows(favours.getWindow().getDecorView(), "The River Town")));
		assertTrue(shows(favours.getWindow().getDecorView(), "Stars Over the Desert"));

		Activity detail = open(app, personal, R.id.common_menu_left_btn, PersonalHistoryDetailActivity.class);
		Shadows.shadowOf(app).clearNextStartedActivities();
		detail.findViewById(R.id.common_history_btn).performClick();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalHistoryActivity.class.getName(), intent.getComponent().getClassName());
		Activity history = Robolectric.buildActivity(PersonalHistoryActivity.class, intent).setup().get();
		assertTrue(idleUntil(100, () -> shows(history.getWindow().getDecorView(), "《Old Maps》")));
		assertTrue(shows(history.getWindow().getDecorView(), "《Notes on Tea》"));
	}

	/** Taps the tab's entry and starts the screen it opens, which must be the one given. */
	private static Activity open(Application app, Activity personal, int entry, Class<? extends Activity> screen) throws Exception {
		// a tap within half a second of the last one counts as a double tap and is dropped
		idle(6);
		Shadows.shadowOf(app).clearNextStartedActivities();
		personal.findViewById(entry).performClick();
		idleUntil(10, () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
