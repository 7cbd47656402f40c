/*
 * Two Robolectric scenarios against the shared server, each logging in its own user and building
 * MainActivity. The first joins a bar and writes a plain article and a vote article through
 * newArticle. It then opens the members and book lists, and opens the bar again to vote and see
 * the voters. The second walks the bar's creation from the square through step, which taps a label
 * and returns the screen it starts. Taps are paced by pause, and ScreenSteps.forgetStarted
 * precedes each tap whose new screen is read.
 */
package com.dangdang.reader.bar;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.pulltozoom.PullToZoomListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A bar's page, opened from the community's bar square: the user joins, writes an article and a
 * vote article with "+", votes and sees the voters, and opens the bar's members and book list; a
 * user creates a bar through its steps from the square.
 */
@RunWith(RobolectricTestRunner.class)
public class BarArticleListActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	/** A user's taps are more than half a second apart (the screens drop faster ones). */
	private static void pause() throws InterruptedException {
		idle(6);
	}

	/** "+" on the bar's page, then the dialog's button: the screen that opens. */
	private static Activity newArticle(Activity bar, int button) throws InterruptedException {
		pause();
		bar.findViewById(R.id.bar_info_title_new_article).performClick();
		pause();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return ScreenSteps.started(50);
	}

	/**
	 * Unlike newArticle, this helper taps without a pause first; callers open it only after other
	 * steps have passed time.
	 */
	private static Activity openBar(MainActivity main, String name) throws InterruptedException {
		View screen = main.getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(screen, name)));
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(screen, name));
		return ScreenSteps.started(50);
	}

	@Test
	public void memberWritesVotesAndSeesMembersVotersAndBooks() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000101:secret10");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		// catalogue.json: the bar "River Town readers" of book 1001, one member (its owner)
		Activity bar = openBar(main, "River Town readers");
		TextView join = (TextView) bar.findViewById(R.id.bar_info_head_join_tv);
		// The label reads "join" once the bar has loaded and "joined" after the server accepts.
		// The member count then goes from the owner's 1 to 2.
		assertTrue(idleUntil(100, () -> shows(join, bar.getString(R.string.bar_info_head_join))));
		join.performClick();
		assertTrue(idleUntil(100, () -> shows(join, bar.getString(R.string.bar_info_head_joined))));
		assertEquals("2", ((TextView) bar.findViewById(R.id.bar_info_head_member_tv)).getText().toString());

		Activity article = newArticle(bar, R.id.local_import);
		article.findViewById(R.id.common_menu_tv).performClick();
		// An empty article is refused with a toast and the editor stays open, so the title and
		// content are filled on the same screen.
		assertEquals(bar.getString(R.string.new_article_no_content), ShadowToast.getTextOfLatestToast());
		((EditText) article.findViewById(R.id.new_article_title_et)).setText("A second letter");
		((EditText) article.findViewById(R.id.new_article_content_et)).setText("Found in the attic.");
		article.findViewById(R.id.common_menu_tv).performClick();
		assertTrue(idleUntil(100, article::isFinishing));

		Activity vote = newArticle(bar, R.id.add_has_buy_book_btn);
		// The text vote mode fills text_vote_root with option rows; the test writes into its first
		// two children.
		vote.findViewById(R.id.text_vote_tv).performClick();
		((EditText) vote.findViewById(R.id.title_et)).setText("Who wrote it?");
		LinearLayout items = (LinearLayout) vote.findViewById(R.id.text_vote_root);
		((EditText) items.getChildAt(0).findViewById(R.id.item_desc_et)).setText("Wen");
		((EditText) items.getChildAt(1).findViewById(R.id.item_desc_et)).setText("His brother");
		vote.findViewById(R.id.common_menu_tv).performClick();
		assertTrue(idleUntil(100, vote::isFinishing));

		pause();
		// The member count label opens the member list, which shows the test's own login and the
		// existing member.
		bar.findViewById(R.id.bar_info_head_member_tv).performClick();
		Activity members = ScreenSteps.started(50);
		assertTrue(idleUntil(100, () -> shows(members.getWindow().getDecorView(), "13900000101")));
		assertTrue(shows(members.getWindow().getDecorView(), "reader_a"));

		pause();
		// The bar's title opens its book list, which shows the title of book 1001.
		bar.findViewById(R.id.bar_info_title_tv).performClick();
		Activity books = ScreenSteps.started(50);
		assertTrue(idleUntil(100, () -> shows(books.getWindow().getDecorView(), "The River Town")));

		// the bar opened again lists both articles; the vote takes a vote and lists its voter
		Activity again = openBar(main, "River Town readers");
		// getPullRootView gives the inner ListView that holds the article rows, which scrollTo and
		// tap search.
		ListView list = (ListView) ((PullToZoomListView) again.findViewById(R.id.view_article_list)).getPullRootView();
		// Waits until more than three rows have loaded, the two new articles among them.
		assertTrue(idleUntil(100, () -> list.getCount() > 3));
		assertTrue(scrollTo(list, list, "A second letter"));
		// a plain post has no Join (only a reading event's has)
		pause();
		assertTrue(ScreenSteps.tap(list, "A second letter"));
		View post = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(post, "A second letter")));
		// tap returns false when no view shows the text, so false here means the post has no join
		// label.
		assertFalse(ScreenSteps.tap(post, bar.getString(R.string.bar_info_head_join)));
		assertTrue(scrollTo(list, list, "Who wrote it?"));
		pause();
		assertTrue(ScreenSteps.tap(list, "Who wrote it?"));
		Activity voteArticle = ScreenSteps.started(50);
		// the options list is in the vote's header, which the article's answer adds
		assertTrue(idleUntil(100, () -> voteArticle.findViewById(R.id.list_view) != null
				&& ((ListView) voteArticle.findViewById(R.id.list_view)).getChildCount() > 0));
		ListView options = (ListView) voteArticle.findViewById(R.id.list_view);
		// Picks the first option (Wen) before the vote button, which needs a chosen option.
		options.performItemClick(options.getChildAt(0), 0, options.getItemIdAtPosition(0));
		voteArticle.findViewById(R.id.vote_btn).performClick();
		// The voters layout shows only after the server has counted the vote.
		assertTrue(idleUntil(100, () -> voteArticle.findViewById(R.id.vote_member_layout).isShown()));
		// the user's only vote is cast: the results show and the button takes no more
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertFalse(shows(voteArticle.getWindow().getDecorView(), bar.getString(R.string.bar_info_head_join)));
		assertTrue(shows(voteArticle.findViewById(R.id.vote_btn), "已投"));
		pause();
		// The voters layout opens the list of voters, where the test's own login appears.
		voteArticle.findViewById(R.id.vote_member_layout).performClick();
		Activity voters = ScreenSteps.started(50);
		assertTrue(idleUntil(100, () -> shows(voters.getWindow().getDecorView(), "13900000101")));
	}

	/** A step of the bar's creation: taps the word, answers the screen it opens. */
	private static Activity step(Activity from, String word) throws InterruptedException {
		pause();
		assertTrue(ScreenSteps.tap(from.getWindow().getDecorView(), word));
		return ScreenSteps.started(50);
	}

	@Test
	public void userCreatesABarThroughItsSteps() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000102:secret10");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the personal tab loads the user's profile, which allows creating a bar
		main.findViewById(R.id.tab_personal).performClick();
		// Waits until the profile the personal tab loaded sets createBar, before going to the
		// square.
		assertTrue(idleUntil(100, () -> ShelfManager.getInstance(main).getCurrentUser().createBar));
		main.findViewById(R.id.tab_find).performClick();
		View screen = main.getWindow().getDecorView();
		// The find tab's content must be showing before the label that opens the square can be
		// tapped.
		assertTrue(idleUntil(300, () -> shows(screen, "River Town readers")));
		ScreenSteps.forgetStarted();
		Activity square = step(main, "更多");
		// the square's first visit shows its guide over the square, and a tap on it takes it away
		String gotIt = square.getString(R.string.read_ui_guide_close);
		assertTrue(shows(square.getWindow().getDecorView(), gotIt));
		pause();
		assertTrue(ScreenSteps.tap(square.getWindow().getDecorView(), gotIt));
		assertFalse(shows(square.getWindow().getDecorView(), gotIt));
		pause();
		// The square's menu button opens the bar search. The name typed there becomes the new
		// bar's name, as the last screen's text shows.
		square.findViewById(R.id.common_menu_btn).performClick();
		Activity search = ScreenSteps.started(50);
		ScreenSteps.field(search.getWindow().getDecorView(), "Search bars").setText("Lamp makers");
		Activity summary = step(search, "Create the bar");
		ScreenSteps.field(summary.getWindow().getDecorView(), "Please enter a description").setText("Lamps in old novels");
		Activity tags = step(summary, "Next");
		ScreenSteps.field(tags.getWindow().getDecorView(), "Type a tag").setText("Lamps");
		pause();
		// The tag is added with Add before Next moves on.
		assertTrue(ScreenSteps.tap(tags.getWindow().getDecorView(), "Add"));
		Activity picture = step(tags, "Next");
		Activity pictures = step(picture, "Default pictures");
		GridView grid = (GridView) pictures.findViewById(R.id.bar_default_bg_grid);
		assertTrue(idleUntil(100, () -> grid.getChildCount() > 0));
		// The first default picture is selected, then confirmed.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		assertTrue(ScreenSteps.tap(pictures.getWindow().getDecorView(), "确定"));
		// Robolectric does not pass a finished activity's result back to the one that started it.
		// The test hands the picture screen the result code and intent that the pictures screen
		// set.
		Shadows.shadowOf(picture).receiveResult(pictures.getIntent(), Shadows.shadowOf(pictures).getResultCode(), Shadows.shadowOf(pictures).getResultIntent());
		Activity created = step(picture, "Done");
		assertTrue(shows(created.getWindow().getDecorView(), "The bar Lamp makers has been created"));
		Activity bar = step(created, "Go to the bar");
		// The new bar's page shows the description written in the summary step.
		assertTrue(idleUntil(100, () -> shows(bar.getWindow().getDecorView(), "About: Lamps in old novels")));
	}
}
