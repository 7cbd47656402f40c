package com.dangdang.reader.bar;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.bar.view.JazzyPullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bar square's hot articles, opened from the community tab: a like that fails (the network
 * gone) leaves the list of articles shown. The network goes for good here, so this class keeps to
 * itself (each test class runs in a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class HotArticleTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	@Test
	public void aFailedLikeKeepsTheHotArticlesShown() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000103:secret10");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		View community = main.getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(community, "River Town readers")));
		ScreenSteps.forgetStarted();
		idle(6);
		assertTrue(ScreenSteps.tap(community, "更多"));
		Activity square = ScreenSteps.started(50);
		View screen = square.getWindow().getDecorView();
		// the square's first visit shows its guide over it, and a tap takes it away
		idle(6);
		assertTrue(ScreenSteps.tap(screen, square.getString(R.string.read_ui_guide_close)));
		idle(6);
		square.findViewById(R.id.bar_hot_article_tv).performClick();
		// catalogue.json: the bar articles, "Who wrote the letter?" among them
		assertTrue(idleUntil(300, () -> shows(screen, "Who wrote the letter?")));

		// the network goes, and the like of that article, under its row, fails
		TestServer.get().stop();
		ListView list = ((JazzyPullToRefreshListView) square.findViewById(R.id.hot_article_list)).getRefreshableView();
		View row = Screens.find(list, "Who wrote the letter?");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		ImageView like = Screens.first(row, ImageView.class, v -> v.getId() == R.id.article_item_like_iv);
		idle(6);
		assertTrue(like.performClick());
		idle(100);
		assertTrue(shows(list, "Who wrote the letter?"));
	}
}
