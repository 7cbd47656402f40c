/*
 * Drives serial books from their store detail into the part readers against the test server, with
 * each test logged in as its own user. Both tests go through openFromStore: main screen, detail,
 * read button, then the reader built from the started intent. After that they work only through
 * gestures and the views found in the reader's window and pop-ups. PdfReadTest supplies the view
 * lookup, taps and following to started screens. The turning, download-permission and menu helpers
 * here are public so that other tests can reuse them.
 */
package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static com.dangdang.reader.dread.PdfReadTest.find;
import static com.dangdang.reader.dread.PdfReadTest.next;
import static com.dangdang.reader.dread.PdfReadTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A serial book (read by parts) opened with the read button of its store detail shows its first
 * chapter, downloaded from the server, and a tap at the page's right edge turns to its second; the
 * third, which the user has not bought, offers the chapter buy dialog with its price and the
 * user's balance, whose top-up ends unpaid. A comic read by parts turns a page by a drag, goes
 * on to its next chapter with its menu's button and lists its chapters from the menu's contents;
 * followed with its top menu's Follow, it is in the shelf's follow list, which unfollows it. The
 * comic's trial from its shelf cell: FirstStartTest.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PartReadTest {

	@Test
	public void serialBookReadsTwoFreeChaptersThenOffersTheThirdForSale() throws Exception {
		TestServer.get();
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000041:secret41");
		// The cast to ReadActivity and the check below together require the serial book's reader
		// to be a ReadActivity of the part kind.
		ReadActivity reader = (ReadActivity) openFromStore("1004");
		assertTrue(reader instanceof PartReadActivity);

		// Waits until the widget exists and the downloaded first chapter's text is on the page.
		idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().contains("Chapter 1"));
		String page = reader.getReadWidget().getPageText();
		assertTrue(page, page.contains("Chapter 1 The Lock The lock had no keyhole, only a small brass number ten."));

		View screen = reader.getWindow().getDecorView();
		// Each turn waits on its own condition: the second chapter's text here, and the buy dialog
		// on the next turn.
		turnPage(reader, screen, () -> reader.getReadWidget().getPageText().contains("Chapter 2"));
		page = reader.getReadWidget().getPageText();
		assertTrue(page, page.contains("Chapter 2 Yesterday Behind the door it was raining, though the morning outside was dry."));

		// The expected price is the read_buy_price format filled with 1, and the balance check
		// fills read_buy_balance with 0. The dialog must show both texts exactly.
		String price = reader.getString(R.string.read_buy_price, 1);
		turnPage(reader, screen, () -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), price));
		View buy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shows(buy, price));
		assertTrue(shows(buy, reader.getString(R.string.read_buy_balance, 0)));
		assertFalse(reader.getReadWidget().getPageText().contains("newspaper"));
		// The recharge button in the buy dialog leads to the list of top-up ways.
		buy.findViewById(R.id.read_buy_recharge).performClick();

		// next builds the activity the reader started, so each step takes the screen the previous
		// one opened.
		Activity ways = next(reader);
		ListView list = (ListView) ways.findViewById(R.id.recharge_type_list);
		// The list is filled after the screen opens, so the wait comes before the tap on the item
		// with that text.
		assertTrue(idleUntil(100, () -> shows(list, "最高送")));
		ScreenSteps.tap(list, "最高送");
		Activity money = next(ways);
		assertTrue(idleUntil(100, () -> shows(money.getWindow().getDecorView(), "￥6.00")));
		ScreenSteps.tap(money.getWindow().getDecorView(), "￥6.00");
		// Tapping an amount starts payment, and the flow must end in the toast checked here, not
		// in a paid chapter.
		assertTrue(idleUntil(100, () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void comicTurnsAPageAndGoesOnToItsNextChapterFromTheMenu() throws Exception {
		TestServer.get();
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000042:secret42");
		Activity reader = openFromStore("1007");
		assertTrue(reader instanceof PartComicsReadActivity);
		View screen = reader.getWindow().getDecorView();
		// The comic's download prompt is answered first; without it no page loads and the number
		// never shows.
		allowMobileDownload(reader);
		assertTrue(menuShowsPage(reader, screen, "1/6"));
		// menuShowsPage leaves the menu open when it succeeds, so this middle tap closes it before
		// the drag reaches the pictures.
		tap(screen, screen.getWidth() / 2, screen.getHeight() / 2);

		// a drag upwards, as a finger moves the pictures of the chapter on
		long t = SystemClock.uptimeMillis();
		// The finger goes down 20 px above the bottom, makes ten moves 20 ms apart that each lift
		// it 40 px (400 px in all), and comes up at 220 ms, 400 px higher.
		int x = screen.getWidth() / 2;
		int y = screen.getHeight() - 20;
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 400, 0));
		assertTrue(menuShowsPage(reader, screen, "2/6"));

		// find fails the test if the button is not shown, so the menu opened by menuShowsPage must
		// still be up here. The button's label must not be empty.
		View nextChapter = find(reader, R.id.comics_next_chapter);
		assertTrue(((TextView) nextChapter).getText().toString(), ((TextView) nextChapter).getText().length() > 0);
		nextChapter.performClick();
		// The next chapter downloads too, so the prompt is answered again.
		allowMobileDownload(reader);
		tap(screen, screen.getWidth() / 2, screen.getHeight() / 2);
		// menuShowsPage retries its own taps until 3/6 shows or it runs out of tries.
		assertTrue(menuShowsPage(reader, screen, "3/6"));

		// the top menu's Follow
		View follow = find(reader, R.id.comics_read_top_follow);
		assertTrue(shows(follow, reader.getString(R.string.read_ui_follow)));
		follow.performClick();
		// The follow is confirmed only by the follow_success toast.
		assertTrue(idleUntil(100, () -> reader.getString(R.string.follow_success).equals(ShadowToast.getTextOfLatestToast())));

		// the menu's contents button, a picture, opens the comic's chapter list
		ImageView contents = (ImageView) find(reader, R.id.comics_read_bottom_directory);
		// A zero size or a missing drawable would mean the picture button is laid out but not
		// drawn.
		assertTrue(contents.getWidth() > 0 && contents.getHeight() > 0 && contents.getDrawable() != null);
		contents.performClick();
		Activity chapters = next(reader);
		// The chapter list is filled after it opens, so the row's text is awaited.
		assertTrue(idleUntil(100, () -> shows(chapters.getWindow().getDecorView(), "Chapter 2 The Moon")));

		// the shelf's follow list holds the comic, until it is unfollowed there
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The shelf is taken from a newly built main screen's activity group, as the other shelf
		// tests do.
		ShelfActivity shelf = (ShelfActivity) main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		View menuButton = shelf.findViewById(R.id.common_menu_btn);
		(menuButton.isShown() ? menuButton : shelf.findViewById(R.id.out_common_menu_btn)).performClick();
		// Clears started screens so that started(50) returns the follow list the menu item opens.
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				reader.getString(R.string.my_follow)));
		View follows = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(follows, "The Night Cat")));
		ScreenSteps.tap(follows, "The Night Cat");
		// Tapping the comic selects it. The unfollow button's text carries the selected count, 1,
		// and the tap fails the test if no such text is shown.
		assertTrue(ScreenSteps.tap(follows, reader.getString(R.string.un_follow_with_num, 1)));
		assertTrue(idleUntil(100, () -> shows(follows, reader.getString(R.string.following_empty))));
	}

	/** The book's store detail, opened on the main screen, and the reader its read button starts. */
	private static Activity openFromStore(String mediaId) throws Exception {
		// Prepared before the main screen is built, as in every test here.
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StoreEBookDetailActivity.launch(main, mediaId, mediaId);
		StoreEBookDetailActivity detail = (StoreEBookDetailActivity) next(main);
		// The read button is the detail's buy_btn. The wait is not asserted, so a button that
		// never shows is still clicked.
		idleUntil(100, () -> detail.findViewById(R.id.buy_btn).isShown());
		detail.findViewById(R.id.buy_btn).performClick();
		return next(detail);
	}

	/** Taps the page's right edge until done says so, drawing the screen as a display does (the page turns as it is drawn). */
	public static void turnPage(Activity reader, View screen, java.util.function.BooleanSupplier done) throws Exception {
		// DOWN and UP come 30 ms apart, 10 px inside the right edge at half height.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() - 10, screen.getHeight() / 2, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, screen.getWidth() - 10, screen.getHeight() / 2, 0));
		idleUntil(300, () -> {
			// A new ARGB_8888 bitmap the size of the screen is drawn on every poll. The wait is
			// not asserted, so callers check the page themselves afterwards.
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
			return done.getAsBoolean();
		});
	}

	/** The comic reader asks before it downloads over the mobile network (the host's network here): allows it. */
	public static void allowMobileDownload(Activity reader) throws Exception {
		// Only a dialog that is showing and carries the allow text ends the wait. If the prompt
		// never came, the latest dialog is another one or null, and the tap below fails the test.
		idleUntil(100, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(R.string.allow)));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ScreenSteps.tap(ask.getWindow().getDecorView(), reader.getString(R.string.allow)));
	}

	/**
	 * Opens the comic's menu with a tap in the middle until it shows the page number (closing it
	 * again between tries, about a minute at most; a tap that only closes a panel opens nothing);
	 * the menu stays open when it does.
	 */
	public static boolean menuShowsPage(Activity reader, View screen, String number) throws Exception {
		// Up to 30 tries. Each tap goes through PdfReadTest.tap, which idles after dispatching.
		for (int i = 0; i < 30; i++) {
			tap(screen, screen.getWidth() / 2, screen.getHeight() / 2);
			// first gives null while the page number is not shown, that is, while the menu is
			// closed.
			View shown = first(reader, R.id.comics_curr_page_num);
			if (shown != null && number.equals(((TextView) shown).getText().toString())) {
				return true;
			}
			// The menu is open but shows another number, so it is closed again and the next try's
			// tap opens it fresh.
			if (shown != null) {
				tap(screen, screen.getWidth() / 2, screen.getHeight() / 2);
			}
		}
		return false;
	}

	/** PdfReadTest.find, or null when the view is not shown. */
	private static View first(Activity reader, int id) {
		// find reports a view that is not shown with an AssertionError; it becomes null here so
		// that a polling loop can go on.
		try {
			return find(reader, id);
		} catch (AssertionError notShown) {
			return null;
		}
	}
}
