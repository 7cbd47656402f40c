/*
 * Drives the reader end to end under Robolectric against the stub API server. The static helpers
 * log in, put a book on the shelf, open it and reach its menus and notes, and ReadingTest reuses
 * them. The one test writes a mark and two notes, leaves the book, and then checks that the cloud,
 * the shelf cell, the personal notes screens and the reopened book all agree. Robolectric only
 * records the activities a screen starts, so each next screen is built by hand from the recorded
 * intent. Every wait is bounded through idle and idleUntil. openFromShelf must run first, because
 * it starts the server and logs in before any screen is built.
 */
package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.personal.PersonalActivity;
import com.dangdang.reader.shelf.ShelfActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The cloud sync of a book's marks, notes and place: a user marks a page and writes two notes in one
 * sitting in the server's EPUB, reads on to its second chapter, page 2 of the book's 3, and leaves (the cloud and
 * the shelf's cell then hold it 66.7% read); the personal tab's notes list the book, whose row opens
 * the notes with today's date; deleted there, the notes leave that list, the server's and the book's
 * notes tab when it opens again; on a fresh start of the app (new
 * app data, the same user) the book opens with the mark and the note in its lists and offers the
 * place read (ReadingSyncFreshStartTest, in a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingSyncTest {

	/**
	 * The account that every helper logs in with, passed as it stands to AppLauncher.logIn.
	 */
	static final String USER = "13900000301:secret1";

	/** Logs in, takes the free book on its store detail (which downloads it) and opens it by its cell in the shelf grid. */
	static ReadActivity openFromShelf(String mediaId, String title) throws Exception {
		return openFromShelf(mediaId, title, false);
	}

	/**
	 * As above; fromCloud: the book is already the user's (taken on another device), so it is
	 * downloaded from the cloud shelf instead.
	 */
	static ReadActivity openFromShelf(String mediaId, String title, boolean fromCloud) throws Exception {
		// Both run before any screen is built, so the server can answer the login and store calls
		// below.
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		Context app = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(app, USER);
		// A book taken on another device is already the user's, so taking it from the store is
		// skipped and it is downloaded from the cloud shelf below.
		if (!fromCloud) {
			assertTrue(ScreenSteps.takeFreeBook(mediaId));
		}
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The shelf is a child activity of MainActivity's LocalActivityManager, looked up with its
		// simple class name as the key.
		ShelfActivity shelf = (ShelfActivity) main.get().getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		View grid = shelf.findViewById(R.id.pullListView);
		if (fromCloud) {
			assertTrue(ScreenSteps.downloadFromCloudShelf(main, shelf, title));
		} else {
			// taken on its store detail, the book downloads to the shelf
			assertTrue(idleUntil(300, () -> Screens.shows(grid, title) && Screens.shows(grid, "未读")));
		}
		// The grid stays the same, so callers can reopen the book later with openCell on it.
		return openCell(grid, title);
	}

	/** The book's cell in the shelf grid tapped: its reader, once it shows the page. */
	static ReadActivity openCell(View grid, String title) throws Exception {
		// Cleared before the tap, so ScreenSteps.started picks up the activity this tap starts
		// rather than an earlier one.
		ScreenSteps.forgetStarted();
		ScreenSteps.tap(grid, title);
		ReadActivity reader = (ReadActivity) ScreenSteps.started(100);
		// A widget with non-empty page text means the first page is laid out, and callers tap page
		// coordinates only after that.
		assertTrue(idleUntil(300, () -> reader.getReadWidget() != null && reader.getReadWidget().getPageText().length() > 0));
		return reader;
	}

	/** The reader's menu (a tap in the middle) and its directory, marks and notes screen. */
	static DirectoryMarkNoteActivity openDirectory(ReadActivity reader) throws Exception {
		View page = (View) reader.readerApp.getReaderWidget();
		// A tap in the centre opens the reader's menu, whose bottom bar holds read_bottom_dmn. The
		// click only records the directory's intent, which is then built and set up here.
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		reader.findViewById(R.id.read_bottom_dmn).performClick();
		DirectoryMarkNoteActivity dmn = Robolectric.buildActivity(DirectoryMarkNoteActivity.class,
				Shadows.shadowOf(reader).getNextStartedActivity()).setup().get();
		idle(10);
		return dmn;
	}

	/** The selection menu's Note: the note screen, the text written and saved, its result back in the reader. */
	static void writeNote(ReadActivity reader, String text) throws Exception {
		// The selection menu must already be showing, which a longPress on the page does.
		// menuButton throws when Note isn't in it.
		menuButton("Note").performClick();
		idle(5);
		Intent noteIntent = Shadows.shadowOf(reader).getNextStartedActivity();
		BookNoteActivity noteScreen = Robolectric.buildActivity(BookNoteActivity.class, noteIntent).setup().get();
		((EditText) noteScreen.findViewById(R.id.read_note_edit)).setText(text);
		noteScreen.findViewById(R.id.common_menu_tv).performClick();
		// Hands the note screen's result intent to the reader as the answer to noteIntent. This is
		// how the saved note reaches the reader that started the note screen.
		Shadows.shadowOf(reader).receiveResult(noteIntent, Activity.RESULT_OK, Shadows.shadowOf(noteScreen).getResultIntent());
	}

	static void tap(View view, int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, which makes them one gesture. The up comes 50 ms
		// later by event time, so the reader takes it as a single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(10);
	}

	static void longPress(View view, int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(10);
		// Unlike tap, the looper is idled between down and up, and the up's time is read
		// afterwards. The press therefore lasts whatever time idle(10) lets pass, and in the
		// callers that held press opens the selection menu.
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(5);
	}

	/** The button of the selection menu with the text. */
	static View menuButton(String text) {
		// Only the latest popup the app showed is searched. If another popup opened after the
		// selection menu, that popup's children are read instead, and a child that isn't a
		// TextView throws ClassCastException.
		ViewGroup menu = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (text.equals(((android.widget.TextView) menu.getChildAt(i)).getText().toString())) {
				return menu.getChildAt(i);
			}
		}
		throw new AssertionError("no " + text + " in the selection menu");
	}

	/** The rows of the directory screen's list on its shown page. */
	static int rows(DirectoryMarkNoteActivity dmn, int tab) throws Exception {
		dmn.findViewById(tab).performClick();
		idle(10);
		ViewGroup pager = (ViewGroup) dmn.findViewById(R.id.read_dmn_pager);
		// page only picks the adapter's class-name prefix: 1 (Mark) for the marks tab and 2 (Note)
		// for any other tab. The count includes whatever rows the adapter gives; ReadingTest, for
		// example, expects 4 for two chapters with one mark each.
		int page = tab == R.id.read_dmn_mark ? 1 : 2;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.read_dmn_mark_listview);
			if (list.getAdapter() != null && list.getAdapter().getClass().getSimpleName().startsWith(page == 1 ? "Mark" : "Note")) {
				return list.getAdapter().getCount();
			}
		}
		// Returned when no page of the pager has a matching adapter. A caller checking for 0
		// therefore tells an empty list apart from a missing one.
		return -1;
	}

	/**
	 * Asks the stub server directly, not through the app, using the logged-in account's token, and
	 * returns the body decoded as UTF-8. Any I/O failure propagates as an exception.
	 */
	static String cloudReadInfo(String mediaId) throws Exception {
		StubApiServer server = TestServer.get();
		String token = new AccountManager(RuntimeEnvironment.getApplication()).getToken();
		try (InputStream in = new URL(server.url() + "/media/api2.go?action=getBookCloudReadInfo&productId=" + mediaId
				+ "&token=" + token).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void a_marksNoteAndPlaceGoToTheCloudWhenTheBookIsLeft() throws Exception {
		ReadActivity reader = openFromShelf("1006", "Old Maps");
		View page = (View) reader.readerApp.getReaderWidget();
		// A tap at the top-right corner marks the page. The single markInfo checked in the cloud
		// below comes from this tap.
		tap(page, page.getWidth() - 10, 10);
		// Long press at x = 52, y = 50 opens the selection menu for the first note.
		longPress(page, 20 + 16 * 2, 40 + 10);
		writeNote(reader, "Coasts were guessed");
		// a second note in the same sitting: a long press on the next line opens the menu again
		longPress(page, 20 + 16 * 2, 40 + 32 + 10);
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu != null && menu.isShowing());
		writeNote(reader, "Seas were drawn");
		// A tap at the right edge, mid-height, turns to the next page.
		tap(page, page.getWidth() - 10, page.getHeight() / 2);
		// on to the next chapter's page
		assertTrue(idleUntil(20, () -> !reader.getReadWidget().getPageText().startsWith("The Coastline")));

		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		// The menu opens with a centre tap, and its top back button leaves the book. Leaving the
		// book is what sends the marks, notes and place to the cloud.
		reader.findViewById(R.id.read_top_back).performClick();
		// Polled, because the upload happens after the book is left. Any exception from
		// cloudReadInfo counts as not yet, so a server failure shows only as the wait running out.
		assertTrue(idleUntil(100, () -> {
			try {
				String info = cloudReadInfo("1006");
				return info.contains("Coasts were guessed") && info.contains("Seas were drawn") && info.contains("\"progress\"");
			} catch (Exception e) {
				return false;
			}
		}));
		String info = cloudReadInfo("1006");
		// Chapter indexes count from 0, so 1 is the second chapter.
		assertTrue(info, info.contains("\"chaptersIndex\":1"));
		// page 2 of the book's 3: two thirds read
		assertTrue(info, info.contains("\\\"progress\\\":66."));
		// split leaves one more piece than there are matches, so length - 1 counts markInfo. It
		// must be exactly 1, the corner-tap mark.
		assertEquals(info, 1, info.split("markInfo").length - 1);

		// the shelf's cell shows the part read; the personal tab's notes: the book with its one note
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View grid = main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName()).findViewById(R.id.pullListView);
		// 66.7% is the two-of-three progress rounded to one decimal on the cell.
		assertTrue(idleUntil(50, () -> Screens.shows(grid, "Old Maps") && Screens.shows(grid, "已读66.7%")));
		main.findViewById(R.id.tab_personal).performClick();
		ScreenSteps.forgetStarted();
		main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName()).findViewById(R.id.icon_jd_note_tv).performClick();
		View notes = ScreenSteps.started(50).getWindow().getDecorView();
		// The expected text is built from the app's own format string with 2, so the check holds
		// whatever the wording. The next assert makes sure the format really puts the number in.
		String count = notes.getContext().getString(R.string.personal_main_note_count_format, 2);
		assertTrue(count, count.contains("2"));
		assertTrue(idleUntil(100, () -> Screens.shows(notes, "Old Maps") && Screens.shows(notes, count)));
		// the book's row opens its notes: the two written in the reader
		idle(6);
		assertTrue(ScreenSteps.tap(notes, "Old Maps"));
		View bookNotes = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> Screens.shows(bookNotes, "Coasts were guessed") && Screens.shows(bookNotes, "Seas were drawn")));
		// Today's date as yyyy-MM-dd in the China locale, since both notes were written during
		// this run.
		assertTrue(Screens.shows(bookNotes, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));

		// deleted there (each one's delete picture, then 确定), the notes leave the list, and the server's notes
		for (int left = 1; left >= 0; left--) {
			idle(6);
			// findViewById returns the first delete_iv in the tree, so each round deletes the top
			// note.
			bookNotes.findViewById(R.id.delete_iv).performClick();
			idle(5);
			// In the confirmation dialog, the button whose text equals the app's Ensure string is
			// clicked.
			Screens.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class,
					b -> b.getText().toString().equals(main.getString(R.string.Ensure))).performClick();
			String shown = left + "条笔记";
			assertTrue(idleUntil(100, () -> Screens.shows(bookNotes, shown)));
		}
		// The notes entry is opened again to get a fresh list. card_empty4 is the text expected
		// when no book has notes left.
		main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName()).findViewById(R.id.icon_jd_note_tv).performClick();
		View none = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> Screens.shows(none, main.getString(R.string.card_empty4))));
		// nor are they in the book: reopened from the shelf, its notes tab is empty
		idle(6);
		main.findViewById(R.id.tab_shelf).performClick();
		// Reopens the book from the same grid, opens its directory and reads the notes tab. 0,
		// rather than -1, means the tab was found and is empty.
		assertEquals(0, rows(openDirectory(openCell(grid, "Old Maps")), R.id.read_dmn_note));
	}
}
