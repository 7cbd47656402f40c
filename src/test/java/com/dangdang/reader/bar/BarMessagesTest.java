/*
 * A three-phase scenario on one MainActivity. User A joins the bar and posts an article. The app's
 * login then switches to user B, who uses the same MainActivity to reply to the article and praise
 * it. The login switches back to A, who opens the message list from the personal tab. openBar
 * clicks the find tab itself on every call, because the same main screen is reused for both users.
 */
package com.dangdang.reader.bar;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.view.pulltozoom.PullToZoomListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * User A writes an article in a bar; user B replies to it and praises it; A, logged in again,
 * finds the reply and the praise on the message screens of the personal tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BarMessagesTest {

	/**
	 * A's login name; its password is appended at both of A's logins, so both are the same
	 * account.
	 */
	private static final String A = "13900000301";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	/** A user's taps are more than half a second apart (the screens drop faster ones). */
	private static void pause() throws InterruptedException {
		idle(6);
	}

	private static Activity openBar(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.tab_find).performClick();
		View screen = main.getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(screen, "Tea corner")));
		pause();
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(screen, "Tea corner"));
		return ScreenSteps.started(50);
	}

	@Test
	public void authorSeesReplyAndPraiseOnTheMessageScreens() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), A + ":secretA");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity bar = openBar(main);
		View join = bar.findViewById(R.id.bar_info_head_join_tv);
		assertTrue(idleUntil(100, () -> shows(join, bar.getString(R.string.bar_info_head_join))));
		join.performClick();
		assertTrue(idleUntil(100, () -> shows(join, bar.getString(R.string.bar_info_head_joined))));
		pause();
		bar.findViewById(R.id.bar_info_title_new_article).performClick();
		pause();
		ShadowDialog.getLatestDialog().findViewById(R.id.local_import).performClick();
		Activity write = ScreenSteps.started(50);
		((EditText) write.findViewById(R.id.new_article_title_et)).setText("Letters from A");
		((EditText) write.findViewById(R.id.new_article_content_et)).setText("Green tea in May.");
		write.findViewById(R.id.common_menu_tv).performClick();
		assertTrue(idleUntil(100, write::isFinishing));

		// B opens A's article, replies and praises it
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000302:secretB");
		Activity barOfB = openBar(main);
		ListView list = (ListView) ((PullToZoomListView) barOfB.findViewById(R.id.view_article_list)).getPullRootView();
		// Waits until more than two rows have loaded, A's new article among them.
		assertTrue(idleUntil(100, () -> list.getCount() > 2));
		assertTrue(scrollTo(list, list, "Letters from A"));
		pause();
		assertTrue(ScreenSteps.tap(list, "Letters from A"));
		Activity article = ScreenSteps.started(50);
		pause();
		article.findViewById(R.id.view_article_write_comment).performClick();
		// The comment dialog appears only after the click is handled, so the test waits for the
		// dialog and its input field before writing.
		assertTrue(idleUntil(50, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.write_comment_et) != null));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.write_comment_et)).setText("Mine is oolong.");
		dialog.findViewById(R.id.write_comment_send).performClick();
		// The reply shows on the article screen once the server has accepted it; the praise
		// follows.
		assertTrue(idleUntil(100, () -> shows(article.getWindow().getDecorView(), "Mine is oolong.")));
		pause();
		article.findViewById(R.id.view_article_like).performClick();
		pause();

		// A logs in again and opens the message list from the personal tab
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), A + ":secretA");
		main.findViewById(R.id.tab_personal).performClick();
		pause();
		ScreenSteps.forgetStarted();
		// The message list entry is on the personal tab's child screen, reached through the local
		// activity manager, not on main's own window.
		assertTrue(ScreenSteps.tap(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), main.getString(R.string.home_notify_list)));
		Activity messages = ScreenSteps.started(50);
		View head = messages.getWindow().getDecorView();
		// The head summarises both kinds of message, so both must show before its rows are opened.
		assertTrue(idleUntil(100, () -> shows(head, "replied to your article")));
		assertTrue(shows(head, "praised your article"));
		pause();
		// The head's comment row opens the list of replies, showing B's text with the title of A's
		// article.
		head.findViewById(R.id.head_message_list_comment_ll).performClick();
		Activity comments = ScreenSteps.started(50);
		assertTrue(idleUntil(100, () -> shows(comments.getWindow().getDecorView(), "Mine is oolong.")));
		assertTrue(shows(comments.getWindow().getDecorView(), "Letters from A"));
		pause();
		head.findViewById(R.id.head_message_list_praise_ll).performClick();
		Activity praises = ScreenSteps.started(50);
		assertTrue(idleUntil(100, () -> shows(praises.getWindow().getDecorView(), "praised your article")));
		assertTrue(shows(praises.getWindow().getDecorView(), "Letters from A"));
	}
}
