/*
 * Runs one user journey across two tabs of the main screen: the Find tab is used to join a bar and
 * post to it, and the Home tab is then checked before and after its feed pages. Each step waits on
 * the screen with idleUntil rather than a fixed delay, and taps are spaced by pause() because the
 * screens drop fast repeats. The article count is chosen so the feed holds one item more than a
 * page, which leaves only the oldest item for the second page.
 */
package com.dangdang.reader.home;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.view.MyPullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab of the main screen loads its hot feed from the server (the bars' articles and the
 * catalogue's books, each under the channel that lists its book), ten at a time; its Following
 * page shows the articles of the bars that the user joined.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Obtains the shared server once, before any screen of these tests is built.
		TestServer.get();
	}

	/** A user's taps are more than half a second apart (the screens drop faster ones). */
	private static void pause() throws InterruptedException {
		idle(6);
	}

	@Test
	public void feedPagesPastItsFirstPageAndFollowingShowsTheJoinedBar() throws Exception {
		// Credentials are one string, the phone and the password joined by a colon.
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000041:secret4");
		// Needed before MainActivity is built: its tabs run as child activities, and the home tab
		// is later read back from its LocalActivityManager.
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		// The main window's decor view also holds the embedded tab's views, so taps and text
		// checks on it reach the Find tab.
		View screen = main.getWindow().getDecorView();
		// catalogue.json: the bar "Tea corner" (book 1002, listed by the channel "Classics")
		assertTrue(idleUntil(300, () -> shows(screen, "Tea corner")));
		// Clears the record of started activities so started(50) answers the bar opened by the
		// next tap, not an earlier screen.
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(screen, "Tea corner"));
		Activity bar = ScreenSteps.started(50);
		assertTrue(idleUntil(100, () -> shows(bar.findViewById(R.id.bar_info_head_join_tv), bar.getString(R.string.bar_info_head_join))));
		bar.findViewById(R.id.bar_info_head_join_tv).performClick();
		// The button's word changing from join to joined is the sign the server accepted the join.
		assertTrue(idleUntil(100, () -> shows(bar.findViewById(R.id.bar_info_head_join_tv), bar.getString(R.string.bar_info_head_joined))));
		// three articles make eleven items of the feed: one more than its first page
		for (int n = 1; n <= 3; n++) {
			pause();
			bar.findViewById(R.id.bar_info_title_new_article).performClick();
			pause();
			// The new-article button opens a dialog; its local import item is what starts the
			// editor.
			ShadowDialog.getLatestDialog().findViewById(R.id.local_import).performClick();
			Activity article = ScreenSteps.started(50);
			((EditText) article.findViewById(R.id.new_article_content_et)).setText("Cup number " + n);
			article.findViewById(R.id.common_menu_tv).performClick();
			// Waiting for the editor to finish keeps the next round from tapping while the post is
			// still being sent.
			assertTrue(idleUntil(100, article::isFinishing));
		}

		main.findViewById(R.id.tab_home).performClick();
		// Runs the posted tab switch so the home activity exists before it is looked up by its
		// simple class name.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity(HomeActivity.class.getSimpleName());
		ListView list = ((MyPullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(idleUntil(300, () -> shows(list, "Cup number 3")));
		// the first page ends before the oldest item, book 1006 "Old Maps" of "Free to read"
		assertFalse(scrollTo(list, list, "Old Maps"));
		int firstPage = list.getCount();
		// Pulling the list up asks for the next page; the count growing shows it arrived.
		ScreenSteps.dragUp(list);
		assertTrue(idleUntil(100, () -> list.getCount() > firstPage));
		assertTrue(scrollTo(list, list, "Old Maps"));
		assertTrue(shows(list, "Free to read"));

		// Switches to the Following page, which has its own list view.
		home.findViewById(R.id.atten_tv).performClick();
		ListView following = ((MyPullToRefreshListView) home.findViewById(R.id.book_club_list)).getRefreshableView();
		assertTrue(idleUntil(300, () -> shows(following, "Cup number 3")));
		assertTrue(shows(following, "Tea corner"));
		assertTrue(scrollTo(following, following, "Favourite spring tea"));
		// This article must stay out of Following, which holds only the joined bar's articles.
		assertFalse(scrollTo(following, following, "Who wrote the letter?"));
	}
}
