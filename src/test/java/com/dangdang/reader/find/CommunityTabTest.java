package com.dangdang.reader.find;

import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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

	@Test
	public void communityTabShowsBarsAndReviewsFromTheServer() throws Exception {
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		View screen = main.getWindow().getDecorView();
		// catalogue.json: the bars "River Town readers" (book 1001, "The River Town") and "Tea corner"
		assertTrue(idleUntil(300, () -> shows(screen, "River Town readers")));
		assertTrue(shows(screen, "Tea corner"));

		View community = main.getLocalActivityManager().getActivity(CommunityActivity.class.getSimpleName()).getWindow().getDecorView();
		ListView list = ((MyPullToRefreshListView) community.findViewById(R.id.community_home_content_ptfsv)).getRefreshableView();
		// the reviews below it, newest first: scrolled through until the one on "The River Town" shows
		assertTrue(scrollTo(list, list, "Who wrote the letter?"));
		assertTrue(shows(list, "reader_a 评论 <The River Town>"));
	}
}
