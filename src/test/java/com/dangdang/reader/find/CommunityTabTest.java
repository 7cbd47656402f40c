package com.dangdang.reader.find;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.view.MyPullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The community tab of the main screen loads its page layout from the server: the bar square, then
 * the book reviews (the bars' articles, each beside its book).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Drives the looper (the request runs on a thread) until the screen shows the text, at most a tenth of a second a round. */
	private static boolean waitFor(View screen, String text, int rounds) throws InterruptedException {
		for (int i = 0; i < rounds && !shows(screen, text); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return shows(screen, text);
	}

	@Test
	public void communityTabShowsBarsAndReviewsFromTheServer() throws Exception {
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		View screen = main.getWindow().getDecorView();
		// catalogue.json: the bars "River Town readers" (book 1001, "The River Town") and "Tea corner"
		assertTrue(waitFor(screen, "River Town readers", 100));
		assertTrue(shows(screen, "Tea corner"));

		View community = main.getLocalActivityManager().getActivity(CommunityActivity.class.getSimpleName()).getWindow().getDecorView();
		ListView list = ((MyPullToRefreshListView) community.findViewById(R.id.community_home_content_ptfsv)).getRefreshableView();
		// the reviews below it, newest first: scrolled through until the one on "The River Town" shows
		boolean shown = false;
		for (int row = list.getHeaderViewsCount(); row < list.getCount() && !shown; row++) {
			list.setSelection(row);
			shown = waitFor(screen, "Who wrote the letter?", 10);
		}
		assertTrue(shown);
		assertTrue(shows(screen, "reader_a 评论 <The River Town>"));
	}
}
