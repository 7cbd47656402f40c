/*
 * Logs a user in, joins the "Tea corner" bar from the find tab, posts an article there, then opens
 * book 1002's store detail, whose bar list shows the new article. It deletes the article from its
 * post screen, hands the post screen's result back to the detail by hand, and checks that the list
 * reloads without it. Each screen is waited for before it is tapped, because the taps find their
 * targets by shown text.
 */
package com.dangdang.reader.store;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A book's detail lists its bar's articles; one deleted from there leaves the list. (A class of
 * its own: the app's user singletons keep the first test's login.)
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBookDetailBarTest {

	@Test
	public void anArticleDeletedFromTheDetailLeavesNoRowThere() throws Exception {
		// The server is fetched inside the test, which is the class's only one, before the login
		// needs it.
		TestServer.get();
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000111:secret11");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		// catalogue.json: "Tea corner", the bar of book 1002, has two articles; the user joins and adds one
		View screen = main.getWindow().getDecorView();
		assertTrue(idleUntil(300, () -> shows(screen, "Tea corner")));
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(screen, "Tea corner"));
		Activity bar = ScreenSteps.started(50);
		TextView join = (TextView) bar.findViewById(R.id.bar_info_head_join_tv);
		// The join word must show before the click, so the tap lands after the bar's info has
		// loaded.
		assertTrue(idleUntil(100, () -> shows(join, bar.getString(R.string.bar_info_head_join))));
		join.performClick();
		// Joining is confirmed by the word changing; only then is the new-article action used.
		assertTrue(idleUntil(100, () -> shows(join, bar.getString(R.string.bar_info_head_joined))));
		idle(6);
		bar.findViewById(R.id.bar_info_title_new_article).performClick();
		idle(6);
		// The latest dialog is the one the new-article word opened; its local_import entry leads
		// to the editor screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.local_import).performClick();
		Activity article = ScreenSteps.started(50);
		((EditText) article.findViewById(R.id.new_article_title_et)).setText("Green or black?");
		((EditText) article.findViewById(R.id.new_article_content_et)).setText("Green.");
		article.findViewById(R.id.common_menu_tv).performClick();
		// The editor finishing after the send is the sign the article was accepted.
		assertTrue(idleUntil(100, article::isFinishing));

		Activity detail = ScreenSteps.openStoreDetail("1002");
		LinearLayout list = (LinearLayout) detail.findViewById(R.id.book_bar_list_ll);
		assertTrue(idleUntil(300, () -> shows(list, "Green or black?")));
		idle(6);
		// As before each tap that opens a screen here, this pairs with started(50) below, which
		// returns the post screen.
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(list, "Green or black?"));
		Activity post = ScreenSteps.started(50);
		// the post, once shown, is deleted by its word and the confirm dialog's
		View page = post.getWindow().getDecorView();
		View delete = post.findViewById(R.id.article_header_del);
		// The delete control's visibility is awaited too, because the tap below finds it by its
		// word.
		assertTrue(idleUntil(100, () -> shows(page, "Green or black?") && delete.isShown()));
		idle(6);
		assertTrue(ScreenSteps.tap(page, post.getString(R.string.delete)));
		assertTrue(idleUntil(100, () -> ShadowDialog.getLatestDialog() != null
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), post.getString(R.string.delete_article_tip))));
		idle(6);
		assertTrue(ScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), post.getString(R.string.Ensure)));
		assertTrue(idleUntil(100, post::isFinishing));
		// Robolectric does not deliver an activity result by itself, so the post's result code and
		// intent are handed to the detail here; the reload checked below depends on that.
		Shadows.shadowOf(detail).receiveResult(post.getIntent(), Shadows.shadowOf(post).getResultCode(), Shadows.shadowOf(post).getResultIntent());
		// reloaded, the list holds the bar's two articles and no row left from the three before
		assertTrue(idleUntil(100, () -> !shows(list, "Green or black?")));
		// The bar's two catalogue articles remain from the three it had after the post.
		assertEquals(2, list.getChildCount());
	}
}
