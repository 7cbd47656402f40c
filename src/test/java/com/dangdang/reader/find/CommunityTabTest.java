/*
 * Runs the whole app under Robolectric against a local TestServer started once for the class; its
 * canned data supplies every title the assertions name. A test builds MainActivity after
 * HostSupport.prepareForActivityGroups and clicks a tab. A screen hosted in a tab is reached
 * through the LocalActivityManager by its class's simple name, and a screen opened by a tap is
 * caught with ScreenSteps.forgetStarted followed by ScreenSteps.started. Loading is asynchronous,
 * so each check waits with idleUntil under a bound. Results from screens started for a result are
 * passed back with receiveResult, and AppLauncher.logIn runs before the main screen when an
 * account is needed.
 */
package com.dangdang.reader.find;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.home.HomeActivity;
import com.dangdang.reader.strategy.StrategyBookRecommendWordsActivity;
import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.reader.view.pulltozoom.PullToZoomBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/**
 * The community tab of the main screen loads its page layout from the server: the bar square, the
 * tags and the reading activities, each leading to a column screen, then the book reviews (the
 * bars' articles, each beside its book). A strategy written from the home tab is listed on the
 * screen of the channel it went into, and its card in the community's book lists opens it. A photo
 * taken for a strategy's book joins the photo of the draft kept for it. A reading
 * event's plan, joined, names the event's author, whose page opens with that reader's articles and
 * channels and offers to follow a reader not followed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test and is started before any activity is built.
		TestServer.get();
	}

	@Test
	public void communityTabShowsBarsAndReviewsFromTheServer() throws Exception {
		// Must run before MainActivity is built, in every test that builds it.
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		View screen = main.getWindow().getDecorView();
		// catalogue.json: the bars "River Town readers" (book 1001, "The River Town") and "Tea corner"
		assertTrue(idleUntil(300, () -> shows(screen, "River Town readers")));
		assertTrue(shows(screen, "Tea corner"));

		// The community screen is fetched through the activity manager so that lookups search its
		// own window.
		View community = main.getLocalActivityManager().getActivity(CommunityActivity.class.getSimpleName()).getWindow().getDecorView();
		ListView list = ((MyPullToRefreshListView) community.findViewById(R.id.community_home_content_ptfsv)).getRefreshableView();
		// a tag opens the column of the channels holding books of its category (Fiction: "Classics")
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(community, "Fiction"));
		View channels = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(channels, "Classics")));
		// the reading activity on the plan "Two weeks of essays", and the column of all of them
		assertTrue(shows(community, "Essay fortnight"));
		// The "more" control opens the column listing all reading activities.
		community.findViewById(R.id.more_readactivity).performClick();
		View activities = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(activities, "Essay fortnight")));
		// the reviews below it, newest first: scrolled through until the one on "The River Town" shows
		assertTrue(scrollTo(list, list, "Who wrote the letter?"));
		assertTrue(shows(list, "reader_a 评论 <The River Town>"));
	}

	@Test
	public void anotherReadersPageOpensFromTheReadingEventsPlanAndOffersToFollow() throws Exception {
		// The login must come before MainActivity is built.
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000313:secret1");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		assertTrue(idleUntil(300, () -> shows(main.getWindow().getDecorView(), "Essay fortnight")));
		View community = main.getLocalActivityManager().getActivity(CommunityActivity.class.getSimpleName()).getWindow().getDecorView();
		// the reading event, its plan, joined for free, and on the plan's page the event's row
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(community, "Essay fortnight"));
		View event = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(event, "Two weeks of essays")));
		assertTrue(ScreenSteps.tap(event, "Two weeks of essays"));
		View plan = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(plan, "免费参与")));
		// a tap within half a second of the last one counts as a double tap and is dropped
		idle(6);
		assertTrue(ScreenSteps.tap(plan, "免费参与"));
		Activity detail = ScreenSteps.started(50);
		// The plan's list sits inside a PullToZoomBase, and its root view is the ListView.
		ListView planList = (ListView) ((PullToZoomBase) detail.findViewById(R.id.pullToZoomListView)).getPullRootView();
		// Waits for rows beyond the first before scrolling to the author's row.
		assertTrue(idleUntil(50, () -> planList.getCount() > 1) && scrollTo(planList, planList, "reader_b"));
		// its author's name opens that reader's page: the name, the head, the tabs and the first tab's list
		assertTrue(ScreenSteps.tap(planList, "reader_b"));
		Activity other = ScreenSteps.started(50);
		View page = other.getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(page, "Essay fortnight")));
		assertTrue(shows(other.findViewById(R.id.top), "reader_b"));
		assertTrue(other.findViewById(R.id.head).isShown());
		// the first tab's menu button, on screen over the list, switches it to the books that reader stored up: none
		View menu = other.findViewById(R.id.menu);
		// Checks that the button is really laid out and visible, since performClick would also
		// work on a hidden view.
		assertTrue(menu.isShown() && menu.getWidth() > 0 && menu.getHeight() > 0 && menu.getGlobalVisibleRect(new Rect()));
		menu.performClick();
		Activity choose = ScreenSteps.started(50);
		assertTrue(idleUntil(50, () -> shows(choose.getWindow().getDecorView(), "Ta收藏的书")));
		assertTrue(ScreenSteps.tap(choose.getWindow().getDecorView(), "Ta收藏的书"));
		// The chooser finishes itself once a choice is made, and under Robolectric its result is
		// handed to the reader's page with receiveResult.
		assertTrue(idleUntil(50, choose::isFinishing));
		Shadows.shadowOf(other).receiveResult(choose.getIntent(), Shadows.shadowOf(choose).getResultCode(), Shadows.shadowOf(choose).getResultIntent());
		// The empty-card text shows that this reader has collected no books.
		assertTrue(idleUntil(100, () -> shows(page, other.getString(R.string.card_empty0))));
		// the second tab lists that reader's channels: none
		assertTrue(ScreenSteps.tap(page, other.getString(R.string.personal_channel_month_count)));
		assertTrue(idleUntil(100, () -> shows(page, other.getString(R.string.bar_channel_empty))));
		// the third tab lists the books on that reader's shelf by title
		assertTrue(ScreenSteps.tap(page, other.getString(R.string.shelf)));
		// Titles are matched exactly on single TextViews with Screens.first.
		assertTrue(idleUntil(100, () -> Screens.first(page, TextView.class, t -> t.getText().toString().equals("Notes on Tea")) != null
				&& Screens.first(page, TextView.class, t -> t.getText().toString().equals("Old Maps")) != null));
		// never followed, the follow picture follows
		View follow = other.findViewById(R.id.friend);
		assertTrue(follow.isShown() && follow.getGlobalVisibleRect(new Rect()));
		follow.performClick();
		// The toast text is the sign that the follow succeeded.
		assertTrue(idleUntil(100, () -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aPublishedStrategyIsListedInItsChannel() throws Exception {
		// A different account from the previous test.
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000312:secret1");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_home).performClick();
		Activity home = main.getLocalActivityManager().getActivity(HomeActivity.class.getSimpleName());
		// strategy_iv can be missing until the home screen has loaded.
		assertTrue(idleUntil(100, () -> home.findViewById(R.id.strategy_iv) != null));
		// the write button shows once the hot list is dragged past its fifth row
		View write = home.findViewById(R.id.strategy_iv);
		ListView hot = ((MyPullToRefreshListView) ((View) write.getParent()).findViewById(R.id.listview)).getRefreshableView();
		// Each try drags the hot list once more, until the write button is shown and has a size.
		assertTrue(idleUntil(100, () -> {
			ScreenSteps.dragUp(hot);
			return write.isShown() && write.getWidth() > 0 && write.getHeight() > 0;
		}));
		ScreenSteps.forgetStarted();
		write.performClick();
		Activity create = ScreenSteps.started(50);
		create.findViewById(R.id.add_btn).performClick();
		// The add button opens a popup, and its add-from-store entry opens the store search.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.add_from_store_btn).performClick();
		Activity add = ScreenSteps.started(50);
		((EditText) add.findViewById(R.id.search_et)).setText("Tea");
		View found = add.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(found, "Notes on Tea")));
		assertTrue(ScreenSteps.tap(found, "Notes on Tea"));
		// Confirms the choice, and the result is passed back into the create screen by hand.
		add.findViewById(R.id.add_btn).performClick();
		Shadows.shadowOf(create).receiveResult(add.getIntent(), Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
		// Both fields are found by their hint text.
		ScreenSteps.field(create.getWindow().getDecorView(), create.getString(R.string.new_article_title_et_hint)).setText("Teas for a rainy week");
		ScreenSteps.field(create.getWindow().getDecorView(), create.getString(R.string.tip_plan_desc_empty)).setText("Start with the first picking.");
		// The menu item publishes the strategy.
		create.findViewById(R.id.common_menu_tv).performClick();
		// published into "Classics", the first channel listing "Notes on Tea", whose screen opens
		View channel = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(channel, "Teas for a rainy week")));

		// its card in the community's book-list column opens the strategy, its title and its book
		main.findViewById(R.id.tab_find).performClick();
		assertTrue(idleUntil(300, () -> shows(main.getWindow().getDecorView(), "River Town readers")));
		View community = main.getLocalActivityManager().getActivity(CommunityActivity.class.getSimpleName()).getWindow().getDecorView();
		ListView list = ((MyPullToRefreshListView) community.findViewById(R.id.community_home_content_ptfsv)).getRefreshableView();
		assertTrue(scrollTo(list, list, "Teas for a rainy week"));
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(list, "Teas for a rainy week"));
		View strategy = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(strategy, "Teas for a rainy week")));
		// The strategy's body is shown in a WebView through loadDataWithBaseURL, whose last data
		// the shadow records.
		WebView page = (WebView) strategy.findViewById(R.id.detail_content_id);
		assertTrue(idleUntil(100, () -> Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null
				&& Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Notes on Tea")));
		// its recommended articles: the other articles on its book, Tea corner's
		assertTrue(idleUntil(100, () -> shows(strategy.findViewById(R.id.article_ll), "Favourite spring tea")));
	}

	@Test
	public void aPhotoTakenForAStrategyBookJoinsTheDraftsPhoto() throws Exception {
		// External storage must be mounted for the screen to accept a photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StrategyBook book = new StrategyBook();
		book.setMediaId("1002");
		book.setBookName("Notes on Tea");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyBookRecommendWordsActivity.class)
				.putExtra("strategyBook", (Serializable) book);
		ActivityController<StrategyBookRecommendWordsActivity> first = Robolectric.buildActivity(StrategyBookRecommendWordsActivity.class, intent).setup();
		takePhoto(first.get());
		// "1/3" counts photos taken against a limit of three.
		assertTrue(shows(first.get().findViewById(R.id.new_article_img_count), "1/3"));
		// left, the screen keeps its draft; opened again for the book, it shows the draft's photo
		first.pause().stop().destroy();
		// The same intent carries the same book id, so the screen finds the draft kept for that
		// book.
		StrategyBookRecommendWordsActivity again = Robolectric.buildActivity(StrategyBookRecommendWordsActivity.class, intent).setup().get();
		assertTrue(shows(again.findViewById(R.id.new_article_img_count), "1/3"));
		takePhoto(again);
		assertTrue(shows(again.findViewById(R.id.new_article_img_count), "2/3"));
	}

	/** Taps the add-picture slot, then "take photo", and answers the camera with a shot. */
	private static void takePhoto(Activity screen) throws InterruptedException {
		// An empty slot is a new_article_img ImageView without a tag, so only a free slot is
		// tapped.
		Screens.first(screen.getWindow().getDecorView(), ImageView.class,
				v -> v.getId() == R.id.new_article_img && v.getTag() == null).performClick();
		// Lets the picture dialog show before its option is tapped.
		idle(5);
		assertTrue(ScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.add_image_take_photo)));
		// The camera intent is caught rather than run, then answered with RESULT_OK and no data.
		Intent camera = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		// Lets the screen handle the result before the count is read.
		idle(5);
	}
}
