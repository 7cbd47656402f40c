/*
 * Drives one first launch end to end under Robolectric against the stub server that TestServer.get
 * starts. Each screen is built from the Intent the previous one started, found through
 * nextStarted, a polled shadow or ScreenSteps.started. Every wait uses Screens.idleUntil so that
 * request threads can finish. The shelf view taken once from the main screen's ShelfActivity is
 * reused for every later check, so main must stay alive through the whole method, and
 * mainScreen.pause().resume() is how the shelf is refreshed after a reader closes. Order matters:
 * the labels picked decide the shelf's books, and each download puts its book in cell item0, which
 * the next taps rely on.
 */
package com.dangdang.reader;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dangdang.reader.dread.PartComicsReadActivity;
import com.dangdang.reader.dread.PartReadTest;
import com.dangdang.reader.dread.PdfReadTest;
import com.dangdang.reader.dread.ReadActivity;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first start on fresh app data: the guide's pages, then the interest labels that the server
 * offers (two picked), then the main screen, whose shelf holds their books as trials, each
 * downloaded and opened by taps on its cell (the comic and the serial, read by parts, on to their
 * second chapters; the comic's light panel, its landscape turn, and its Back, which asks nothing of
 * a shelf book, and from its cell it reopens where it was left); a store detail's Free sample opens
 * the trial it downloaded; a second start opens the main screen directly.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FirstStartTest {

	/**
	 * Holds the Intent across calls of the idleUntil lambda; it is a static field because a lambda
	 * may assign a field but not a local variable.
	 */
	private static Intent started;

	/**
	 * Resets started so an Intent from an earlier step is never returned. Once an Intent is taken,
	 * the first half of the condition keeps later polls from taking a second one. idleUntil waits
	 * up to max(150, 600) tenths, a minute, and the method returns null if nothing was started by
	 * then.
	 */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		started = null;
		idleUntil(150, () -> started != null || (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
		return started;
	}

	/**
	 * Depth-first search, children in index order, for the first view of the type. Unlike
	 * Screens.first it ignores visibility, so it also finds a ViewPager that is not yet shown.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the first grid child whose visible texts hold the name, passing the child's index as
	 * the adapter position; that matches only while the grid is at its top, because getChildAt
	 * counts the children laid out on screen. When no child matches it throws, so a tag missing
	 * from the server fails the test here.
	 */
	private static void tapLabel(GridView grid, String name) throws InterruptedException {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (shows(grid.getChildAt(i), name)) {
				grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
				idle(1);
				return;
			}
		}
		throw new AssertionError("no label " + name);
	}

	@Test
	public void guideThenTwoLabelsThenTheMainScreenAndASecondStartOpensItDirectly() throws Exception {
		// The stub server must run and the host must be patched for activity groups before any
		// activity is built, since MainActivity runs its tabs as embedded activities.
		TestServer.get();
		HostSupport.prepareForActivityGroups();

		// setup() runs create, start and resume, but the ViewPager may be added only later, hence
		// the wait before it is read.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View guideScreen = guide.getWindow().getDecorView();
		idleUntil(100, () -> find(guideScreen, ViewPager.class) != null);
		ViewPager pages = find(guideScreen, ViewPager.class);
		assertNotNull(pages);
		// Goes straight to the last page: with n pages that is index n - 1, for example 4 when
		// there are five.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle(1);
		// the last page is the one that takes a tap
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) {
				pages.getChildAt(i).performClick();
			}
		}
		// On fresh data the guide goes on to the label screen. Compare the second start at the end
		// of the method, which goes straight to MainActivity.
		Intent next = nextStarted(guide);
		assertEquals(LabelActivity.class.getName(), next.getComponent().getClassName());

		// The label screen is built from the guide's own Intent, so any extras it carried reach
		// it.
		LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, next).setup().get();
		GridView grid = labels.findViewById(R.id.activity_label_content_gv);
		// the server's tags, the categories of its catalogue
		idleUntil(100, () -> shows(grid, "History"));
		assertTrue(shows(grid, "Fiction"));
		tapLabel(grid, "Fiction");
		tapLabel(grid, "History");
		labels.findViewById(R.id.activity_label_next_tv).performClick();
		next = nextStarted(labels);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept so that the main screen can later be paused and resumed to
		// refresh the shelf.
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = mainScreen.get();
		// the labels' books wait on the shelf as trials
		View shelf = main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName()).findViewById(R.id.pullListView);
		assertTrue(idleUntil(100, () -> shows(shelf, "The River Town") && shows(shelf, "The Night Cat")));
		// a trial not yet downloaded: a tap downloads it and the grid shows it first at once, 未读 once
		// downloaded; a tap on it then opens that book at its first chapter
		for (String[] book : new String[][] {{"Old Maps", "The Coastline"}, {"The River Town", "Chapter 1 The Ferry"}}) {
			idle(6); // taps less than half a second apart count as one
			ScreenSteps.tap(shelf, book[0]);
			idle(1);
			// item0 is the shelf's first cell. The title is the assertion's message, so a failure
			// names the book.
			assertTrue(book[0], shows(shelf.findViewById(R.id.item0), book[0]));
			assertTrue(idleUntil(300, () -> shows(shelf.findViewById(R.id.item0), "未读")));
			idle(6);
			// Drains earlier Intents so that ScreenSteps.started returns the screen this tap
			// opens.
			ScreenSteps.forgetStarted();
			ScreenSteps.tap(shelf.findViewById(R.id.item0), book[0]);
			// The cast fails if the tap opened some other kind of screen.
			ReadActivity reader = (ReadActivity) ScreenSteps.started(100);
			assertTrue(idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().startsWith(book[1])));
			reader.finish();
		}
		// the comic's trial, read by parts, opens from its cell at its first page and goes on to its
		// second chapter (the shelf asked the server how far it goes); its menu's settings picture
		// opens the light and page-mode panel, whose System light picture shows that the light
		// follows the system until a drag on the bar sets it, and a tap on the picture gives it back
		idle(6);
		ScreenSteps.forgetStarted();
		// The comic's Intent is polled from the application's shadow, not the main activity's. The
		// one-element array lets the lambda assign it.
		ScreenSteps.tap(shelf, "The Night Cat");
		Intent[] intent = new Intent[1];
		idleUntil(100, () -> intent[0] != null || (intent[0] = Shadows.shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		assertEquals(PartComicsReadActivity.class.getName(), intent[0].getComponent().getClassName());
		ActivityController<PartComicsReadActivity> reading = Robolectric.buildActivity(PartComicsReadActivity.class, intent[0]).setup();
		PartComicsReadActivity comic = reading.get();
		// allowMobileDownload is called after each step that may fetch a part: here after opening,
		// and again after the next-chapter button.
		PartReadTest.allowMobileDownload(comic);
		View page = comic.getWindow().getDecorView();
		// The menu's counter reads 1/6 at opening and 3/6 once the second chapter shows.
		assertTrue(PartReadTest.menuShowsPage(comic, page, "1/6"));
		PdfReadTest.find(comic, R.id.comics_next_chapter).performClick();
		PartReadTest.allowMobileDownload(comic);
		// A tap at the page's centre opens the menu whose counter menuShowsPage reads.
		PdfReadTest.tap(page, page.getWidth() / 2, page.getHeight() / 2);
		assertTrue(PartReadTest.menuShowsPage(comic, page, "3/6"));
		PdfReadTest.find(comic, R.id.comics_read_bottom_settings).performClick();
		idle(5);
		SeekBar light = (SeekBar) PdfReadTest.find(comic, R.id.read_comics_detail_light_progress);
		View systemLight = PdfReadTest.find(comic, R.id.read_comics_detail_light_sys);
		assertTrue(systemLight.isSelected());
		// All three events share the down time t. The finger goes from a fifth to half of the
		// bar's width over 100 ms of event time, as a real drag would.
		long t = SystemClock.uptimeMillis();
		light.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, light.getWidth() / 5f, light.getHeight() / 2f, 0));
		light.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, light.getWidth() / 2f, light.getHeight() / 2f, 0));
		light.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, light.getWidth() / 2f, light.getHeight() / 2f, 0));
		idle(2);
		// A brightness above 0 means the window now overrides the system light.
		assertTrue(comic.getWindow().getAttributes().screenBrightness > 0);
		assertFalse(systemLight.isSelected());
		systemLight.performClick();
		idle(2);
		assertTrue(systemLight.isSelected());
		// BRIGHTNESS_OVERRIDE_NONE is -1, meaning the window follows the system again. A delta of
		// 0 demands exactly that value.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, comic.getWindow().getAttributes().screenBrightness, 0f);
		// the comic asks for landscape; once the screen turns (Robolectric's own turn here), a tap
		// in the middle opens the menu
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, comic.getRequestedOrientation());
		// The qualifier change followed by configurationChange recreates the activity, so the new
		// instance must be read again from the controller.
		RuntimeEnvironment.setQualifiers("+land");
		reading.configurationChange();
		PartComicsReadActivity turned = reading.get();
		idle(5);
		assertTrue(PartReadTest.menuShowsPage(turned, turned.getWindow().getDecorView(), "3/6"));
		// it is on the shelf: its Back leaves it without asking to add it there
		PdfReadTest.find(turned, R.id.comics_read_top_back).performClick();
		assertTrue(idleUntil(100, turned::isFinishing));
		// (the finished screen goes away, as the system ends it)
		reading.pause().stop().destroy();
		// Back to portrait, so the screens built later in this method are not built in landscape.
		RuntimeEnvironment.setQualifiers("+port");
		// its cell keeps the place: half read; tapped again, the comic opens at the page it was left
		// at, and left again its cell keeps its percent
		mainScreen.pause().resume();
		// The percent shows only after the resume lets the shelf read the reader's saved place.
		assertTrue(idleUntil(100, () -> shows(shelf, "已读50.0%")));
		idle(6);
		ScreenSteps.forgetStarted();
		ScreenSteps.tap(shelf, "The Night Cat");
		// Cleared so that the earlier comic Intent is not taken as this tap's.
		intent[0] = null;
		idleUntil(100, () -> intent[0] != null || (intent[0] = Shadows.shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		ActivityController<PartComicsReadActivity> reopening = Robolectric.buildActivity(PartComicsReadActivity.class, intent[0]).setup();
		PartComicsReadActivity reopened = reopening.get();
		assertTrue(PartReadTest.menuShowsPage(reopened, reopened.getWindow().getDecorView(), "3/6"));
		PdfReadTest.find(reopened, R.id.comics_read_top_back).performClick();
		assertTrue(idleUntil(100, reopened::isFinishing));
		// The same teardown as before. The shelf must still read 50.0% afterwards, so reopening
		// the comic and leaving it on the same page changes nothing.
		reopening.pause().stop().destroy();
		mainScreen.pause().resume();
		assertTrue(idleUntil(100, () -> shows(shelf, "已读50.0%")));

		// the serial's trial from its cell turns on to its second chapter
		idle(6);
		ScreenSteps.forgetStarted();
		// The first visible ListView under the shelf. The serial lies below the first screenful,
		// so the rows are scrolled one at a time until its title shows.
		ListView rows = Screens.first(shelf, ListView.class, list -> true);
		assertTrue(Screens.scrollTo(rows, shelf, "The Tenth Door"));
		ScreenSteps.tap(shelf, "The Tenth Door");
		ReadActivity serial = (ReadActivity) ScreenSteps.started(100);
		assertTrue(idleUntil(300, () -> serial.getReadWidget() != null && serial.getReadWidget().getPageText().contains("Chapter 1 The Lock")));
		// turnPage keeps turning until the page text holds Chapter 2; the exact title is asserted
		// next.
		PartReadTest.turnPage(serial, serial.getWindow().getDecorView(), () -> serial.getReadWidget().getPageText().contains("Chapter 2"));
		assertTrue(serial.getReadWidget().getPageText().contains("Chapter 2 Yesterday"));
		serial.finish();
		// Back to the top, so that item0 is again the first cell for the download check below.
		rows.setSelection(0);

		// a store detail's Free sample downloads the trial to the shelf; tapped again, it opens it
		StoreEBookDetailActivity detail = ScreenSteps.openStoreDetail("1005");
		View detailScreen = detail.getWindow().getDecorView();
		// The label is read from the app's resources, so the match follows the app's strings.
		String sample = detail.getString(R.string.store_book_detail_try_read);
		assertTrue(idleUntil(300, () -> shows(detailScreen, sample)));
		idle(6);
		// (its button may read Downloading… from then on: the detail reads the download's state only when shown)
		View trial = ScreenSteps.find(detailScreen, sample);
		trial.performClick();
		idle(5);
		// getLatestDialog is the last dialog created in the test. isShowing skips one that was
		// already dismissed.
		Dialog ask = ShadowDialog.getLatestDialog();
		if (ask != null && ask.isShowing()) {
			// (its question holds the button's word too)
			ScreenSteps.tap(ask.findViewById(R.id.right_tv), detail.getString(R.string.mobile_download_confirm));
		}
		// The sample lands first on the shelf; item0 is its first cell because the list was
		// scrolled back to its top.
		assertTrue(idleUntil(300, () -> shows(shelf.findViewById(R.id.item0), "A Week of Soups") && shows(shelf.findViewById(R.id.item0), "未读")));
		idle(6);
		ScreenSteps.forgetStarted();
		// The second tap on the same button must now open the downloaded book instead of
		// downloading it again.
		assertTrue(trial.isShown());
		trial.performClick();
		ReadActivity soups = (ReadActivity) ScreenSteps.started(100);
		assertNotNull(soups);
		assertTrue(idleUntil(300, () -> soups.getReadWidget() != null && soups.getReadWidget().getPageText().startsWith("Monday")));
		soups.finish();

		// A new GuideActivity stands for a second start: what the first run stored now sends it
		// straight to MainActivity.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		next = nextStarted(again);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
