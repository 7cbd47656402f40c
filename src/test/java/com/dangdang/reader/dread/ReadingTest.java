/*
 * Writes a six-chapter TXT, opens it through an ACTION_VIEW intent on MainActivity, and walks the
 * reader with taps at fixed points using ReadingSyncTest's helpers. The reader, the contents
 * screen and the note screen are each built by hand from the intent the previous activity
 * recorded. Checks wait through idleUntil on pageText, which reads an empty string while a page is
 * being laid out instead of throwing. The steps build on each other: the contents jump reaches
 * chapter 4, the marks and the note go on chapters 4 and 5, and the search count follows from the
 * generated text.
 */
package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static com.dangdang.reader.dread.ReadingSyncTest.longPress;
import static com.dangdang.reader.dread.ReadingSyncTest.menuButton;
import static com.dangdang.reader.dread.ReadingSyncTest.rows;
import static com.dangdang.reader.dread.ReadingSyncTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reading a TXT file opened from another app: the menu, pages and chapters forward and back, a
 * bigger text, the contents, marks and a note on selected text, and a typed search.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/** The text of the page shown; "" while a jump lays out its page (the reader has no chapter then). */
	private static String pageText(ReadActivity reader) {
		try {
			return reader.getReadWidget().getPageText();
		} catch (NullPointerException e) {
			return "";
		}
	}

	@Test
	public void txtFileOpenedFromAnotherApp() throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "keeper.txt");
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= 6; c++) {
			text.append("Chapter ").append(c).append("\n");
			for (int l = 0; l < 19; l++) {
				text.append("Line ").append(l).append(l % 2 == 0 ? " the keeper waits.\n" : " the lamp burns.\n");
			}
		}
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
				.setup().get();
		// The result isn't asserted. A reader that never starts makes getNextStartedActivity
		// return null, and building from it fails instead.
		idleUntil(30, () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
		ReadActivity reader = Robolectric.buildActivity(ReadMainActivity.class, Shadows.shadowOf(main).getNextStartedActivity())
				.setup().get();
		// The reader's first page must show Chapter 1 before any tap at page coordinates.
		idleUntil(300, () -> pageText(reader).startsWith("Chapter 1"));
		View page = (View) reader.readerApp.getReaderWidget();
		// a first tap within the double-tap time of the start is not taken as one; a user's comes later
		idle(5);

		// The first centre tap opens the menu, and the second, below, closes it again.
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		assertTrue(reader.findViewById(R.id.read_menu_top).isShown());
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		// A single page turn reaches Chapter 2, so at the starting text size Chapter 1 fits on one
		// page. The left-edge tap then turns back.
		tap(page, page.getWidth() - 10, page.getHeight() / 2);
		assertTrue(idleUntil(20, () -> pageText(reader).startsWith("Chapter 2")));
		tap(page, 10, page.getHeight() / 2);
		assertTrue(idleUntil(20, () -> pageText(reader).startsWith("Chapter 1")));

		// a bigger text composes the book again; the contents still give each chapter its own page
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		reader.findViewById(R.id.read_bottom_settings).performClick();
		assertTrue(reader.findViewById(R.id.read_font_zoom_in_layout).isShown());
		reader.findViewById(R.id.read_font_zoom_in_layout).performClick();
		// The bigger text starts composing again. The wait ends only when composing is done and
		// the reader is back on Chapter 1.
		assertTrue(idleUntil(100, () -> reader.readerApp.isBookComposingDone() && pageText(reader).startsWith("Chapter 1")));
		// Closes the menu, so the next centre tap opens it again for the contents.
		tap(page, page.getWidth() / 2, page.getHeight() / 2);

		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		assertTrue(reader.findViewById(R.id.read_bottom_dmn).isShown());
		reader.findViewById(R.id.read_bottom_dmn).performClick();
		DirectoryMarkNoteActivity contents = Robolectric.buildActivity(DirectoryMarkNoteActivity.class,
				Shadows.shadowOf(reader).getNextStartedActivity()).setup().get();
		idle(10);
		ListView list = (ListView) contents.findViewById(R.id.read_dmn_mark_listview);
		assertEquals(6, list.getCount());
		// Row 1 is Chapter 2, and its page number 2 shows that Chapter 1 still fills just page 1
		// after the bigger text.
		assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.read_dmn_ditem_page)).getText().toString());
		// Position 3 is the fourth row, Chapter 4. getChildAt(3) needs that row to be laid out.
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertTrue(idleUntil(20, () -> pageText(reader).startsWith("Chapter 4")));

		// Marks Chapter 4's page, turns to the next page and marks Chapter 5's. The wait for
		// Chapter 5 isn't asserted.
		tap(page, page.getWidth() - 10, 10);
		tap(page, page.getWidth() - 10, page.getHeight() / 2);
		idleUntil(20, () -> pageText(reader).startsWith("Chapter 5"));
		tap(page, page.getWidth() - 10, 10);
		// Long press at x = 84, y = 82. The note screen must then show "keeper" from the selected
		// text.
		longPress(page, 20 + 16 * 4, 40 + 32 + 10);
		menuButton("Note").performClick();
		idle(5);
		BookNoteActivity note = Robolectric.buildActivity(BookNoteActivity.class, Shadows.shadowOf(reader).getNextStartedActivity())
				.setup().get();
		assertTrue(shows(note.getWindow().getDecorView(), "keeper"));
		((EditText) note.findViewById(R.id.read_note_edit)).setText("Who keeps the lamp?");
		note.findViewById(R.id.common_menu_tv).performClick();

		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		reader.findViewById(R.id.read_bottom_dmn).performClick();
		DirectoryMarkNoteActivity lists = Robolectric.buildActivity(DirectoryMarkNoteActivity.class,
				Shadows.shadowOf(reader).getNextStartedActivity()).setup().get();
		idle(10);
		// a chapter row over each chapter's marks: two chapters with a mark each; one note
		assertEquals(4, rows(lists, R.id.read_dmn_mark));
		assertEquals(2, rows(lists, R.id.read_dmn_note));

		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		reader.findViewById(R.id.read_top_search).performClick();
		// The search box opens as a popup, so its content is the latest popup window.
		View search = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) search.findViewById(R.id.reader_textsearchresult_edit)).setText("keeper");
		search.findViewById(R.id.reader_textsearchresult_search_iv).performClick();
		assertTrue(idleUntil(50, () -> shows(search, "60 found")));
	}
}
