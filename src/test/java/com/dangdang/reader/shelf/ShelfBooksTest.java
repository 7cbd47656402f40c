/*
 * Drives the shelf screens under Robolectric, building each next activity by hand from the intent
 * the previous screen started, because Robolectric only records a started activity and never
 * launches it. The main test writes three local files to external storage and imports them. It
 * then deletes one and moves another into a new group, polling the shelf's grid after each step
 * until the grid shows the change. nextStarted and its polling lambda share the static started
 * field, and each test calls TestServer.get() before any screen is built.
 */
package com.dangdang.reader.shelf;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.personal.ImportActivity;
import com.dangdang.reader.personal.ShelfEditActivity;
import com.dangdang.reader.personal.ShelfGroupActivity;
import com.dangdang.reader.personal.ShelfSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The shelf's own books: local files imported show in the grid, unread; a long press opens the edit
 * screen, where a book is deleted and another moved into a new group, which the shelf then shows
 * beside its ungrouped cell (未分组) and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfBooksTest {

	/**
	 * Holds the intent that nextStarted finds; it is a static field so that the lambda passed to
	 * idleUntil can assign it, which a lambda cannot do to a local variable.
	 */
	private static Intent started;

	/** The next activity that one of the screens starts. */
	private static Intent nextStarted(Activity... screens) throws InterruptedException {
		// Reset so that an intent found by an earlier call is never returned again.
		started = null;
		// Keeps idling, within the bound of 100 passed to idleUntil, until one of the screens has
		// started an activity; on timeout started stays null and the caller's getComponent()
		// fails.
		idleUntil(100, () -> {
			for (Activity a : screens) {
				// Once one screen has yielded an intent the rest are not asked, so their own
				// queued starts stay for a later call, since getNextStartedActivity takes the
				// intent it returns off the queue.
				if (started == null) {
					started = Shadows.shadowOf(a).getNextStartedActivity();
				}
			}
			return started != null;
		});
		return started;
	}

	/** The visible text view showing exactly text, at or under view. */
	private static TextView text(View view, String text) {
		return Screens.first(view, TextView.class, t -> t.getText().toString().equals(text));
	}

	/** The cell (the nearest view that takes a tap) that shows the text. */
	private static View cell(View screen, String title) {
		// Fails with the missing title named, rather than letting the parent walk below throw on
		// null.
		View v = text(screen, title);
		assertNotNull("no " + title, v);
		// Climbs from the label to the first ancestor with a click listener, since the grid's
		// click handling sits on the cell and not on its text; if no ancestor has one, the walk
		// runs past the root and fails instead of returning.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Writes a 2048-byte file: the line's bytes at the start, then spaces. The copy length is
	 * line.length(), a count of characters, so the line must be ASCII for that count to match its
	 * UTF-8 bytes, as all the lines below are.
	 */
	private static void write(File file, String line) throws Exception {
		byte[] bytes = new byte[2048];
		Arrays.fill(bytes, (byte) ' ');
		System.arraycopy(line.getBytes("UTF-8"), 0, bytes, 0, line.length());
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	@Test
	public void groupScreenForAGroupNoLongerThereClosesQuietly() throws Exception {
		TestServer.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShelfGroupActivity.class);
		// No group is ever created in this test, so index 99 names none, and the screen must
		// finish on its own within five idles.
		intent.putExtra("index", 99);
		ShelfGroupActivity group = Robolectric.buildActivity(ShelfGroupActivity.class, intent).setup().get();
		idle(5);
		assertTrue(group.isFinishing());
	}

	@Test
	public void importedBooksAreDeletedMovedIntoANewGroupAndTheGroupOpens() throws Exception {
		TestServer.get();
		// Called before MainActivity is built, because the shelf is reached below through
		// MainActivity's LocalActivityManager.
		HostSupport.prepareForActivityGroups();
		Context app = RuntimeEnvironment.getApplication();
		AppLauncher.logIn(app, "13900000051:secret1");
		// Two .txt files and one .epub are written to the top of external storage, and the import
		// screen must report all three ("找到3本书").
		File top = Environment.getExternalStorageDirectory();
		write(new File(top, "Alpha Walk.txt"), "A walk along the river.");
		write(new File(top, "Beta Road.epub"), "Not much of a book.");
		write(new File(top, "Gamma Lane.txt"), "A lane behind the market.");

		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		// The shelf is an embedded activity, looked up by its simple class name; its grid is the
		// view that every later step polls.
		ShelfActivity shelf = (ShelfActivity) main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName());
		View grid = shelf.findViewById(R.id.pullListView);

		// the grid's import cell, then local import
		cell(grid, "导入图书").performClick();
		idle(5);
		// Tapping the import cell opens a dialog; its local_import button starts the import
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.local_import).performClick();
		// Either the shelf or its host may be the one that starts the import screen, so both are
		// asked.
		Intent next = nextStarted(shelf, main);
		assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
		ImportActivity importing = Robolectric.buildActivity(ImportActivity.class, next).setup().get();
		View importScreen = importing.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(importScreen, "找到3本书")));
		// The left and then the right button of the import screen; after these the grid is polled
		// until the first two titles appear.
		importing.findViewById(R.id.left_btn).performClick();
		importing.findViewById(R.id.right_btn).performClick();
		assertTrue(idleUntil(100, () -> shows(grid, "Alpha Walk") && shows(grid, "Beta Road")));
		// the files are there: the cell reads unread, not a download
		assertTrue(shows(cell(grid, "Alpha Walk"), "未读"));

		// a long press on Beta Road opens the edit screen with it picked; delete it
		cell(grid, "Beta Road").performLongClick();
		next = nextStarted(shelf, main);
		assertEquals(ShelfEditActivity.class.getName(), next.getComponent().getClassName());
		// The edit screen is built from the long press's intent, so it opens with Beta Road
		// already picked, and left_btn asks to delete it.
		ShelfEditActivity edit = Robolectric.buildActivity(ShelfEditActivity.class, next).setup().get();
		edit.findViewById(R.id.left_btn).performClick();
		// the confirmation says what it asks and its button what it does
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shows(confirm, edit.getString(R.string.delete_book_tip)));
		assertTrue(shows(confirm.findViewById(R.id.delete_right_btn), edit.getString(R.string.delete)));
		confirm.findViewById(R.id.delete_right_btn).performClick();
		// Lets the deletion run before the edit screen is closed.
		idle(5);
		edit.findViewById(R.id.common_back).performClick();
		// back on the shelf
		mainScreen.pause().resume();
		assertTrue(idleUntil(50, () -> !shows(grid, "Beta Road")));
		assertTrue(shows(grid, "Alpha Walk"));

		// Alpha Walk into a new group
		cell(grid, "Alpha Walk").performLongClick();
		next = nextStarted(shelf, main);
		edit = Robolectric.buildActivity(ShelfEditActivity.class, next).setup().get();
		// On the edit screen right_btn starts the group picker; only the edit screen is asked,
		// since the shelf started nothing this time.
		edit.findViewById(R.id.right_btn).performClick();
		next = nextStarted(edit);
		assertEquals(ShelfSelectActivity.class.getName(), next.getComponent().getClassName());
		ShelfSelectActivity select = Robolectric.buildActivity(ShelfSelectActivity.class, next).setup().get();
		GridView groups = select.findViewById(R.id.grid);
		idle(5);
		// The last item of the picker grid is tapped. getChildAt counts only the visible children,
		// so the position is offset by the first visible one: with 3 items and the first visible
		// at 0, item 2 is child 2.
		int last = groups.getCount() - 1;
		groups.performItemClick(groups.getChildAt(last - groups.getFirstVisiblePosition()), last, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View box = dialog.getWindow().getDecorView();
		// Confirming with the name still empty must keep the dialog open and toast
		// bookshelf_need_group_name; only the second confirm, once the name is typed, creates the
		// group and finishes the picker.
		assertTrue(ScreenSteps.tap(box, app.getString(R.string.Ensure)));
		assertEquals(app.getString(R.string.bookshelf_need_group_name), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.pdf_mark_edit)).setText("Trips");
		assertTrue(ScreenSteps.tap(box, app.getString(R.string.Ensure)));
		assertTrue(idleUntil(50, () -> select.isFinishing()));

		// the shelf now shows its groups: Trips opens with Alpha Walk in it
		assertTrue(idleUntil(50, () -> shows(grid, "Trips")));
		// Gamma Lane, in no group, is in the ungrouped cell, which says so
		assertTrue(shows(cell(grid, "未分组"), app.getString(R.string.book_num, 1)));
		cell(grid, "Trips").performClick();
		next = nextStarted(shelf, main);
		assertEquals(ShelfGroupActivity.class.getName(), next.getComponent().getClassName());
		// The group screen is built from the tapped cell's intent and polled until Alpha Walk
		// shows; the deleted Beta Road must not appear.
		ShelfGroupActivity group = Robolectric.buildActivity(ShelfGroupActivity.class, next).setup().get();
		View groupScreen = group.getWindow().getDecorView();
		assertTrue(idleUntil(20, () -> shows(groupScreen, "Alpha Walk")));
		assertFalse(shows(groupScreen, "Beta Road"));
	}
}
