/*
 * Writes PDF files to the app's files directory, hands them to the main screen as a view intent
 * and then follows each screen started on the way. Robolectric only records started intents, so
 * every step is built by hand: main screen, reading screen, PDF reader, and from the reader its
 * contents and reflow screens. open runs the launcher screen first, before any file is handed
 * over. The static helpers find views in the activity's window or its pop-ups, tap with a down-up
 * pair and then idle, and follow the next started intent; PartReadTest reuses them.
 */
package com.dangdang.reader.dread;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dangdang.reader.GuideActivity;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.shelf.ShelfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * After the app's start (its launcher screen prepares the PDF resources), a 4-page PDF opened as
 * another app opens a file (ACTION_VIEW on the main screen) shows page 1 of 4 in its menu, turns to
 * page 2 and back with taps at the page's edge, marks a page and opens its contents and marks screen
 * and its reflowed form from the menu's buttons, whose pages turn; left there, its shelf cell reopens
 * it at that page; a broken PDF gets the reader's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfReadTest {

	@Test
	public void fourPagePdfOpensTurnsPagesAndOffersContentsAndReflow() throws Exception {
		// open returns once the pages show or the reader is finishing, and get gives the PDF
		// reader itself.
		PdfReadActivity pdf = open("four.pdf", fourPages()).get();
		View pages = pdf.findViewById(R.id.read_pdf_readerview);
		assertEquals("1/4", menuPageNumber(pdf, pages));
		// menuPageNumber leaves the menu open, so a middle tap closes it before the edge tap
		// reaches the pages.
		tap(pages, pages.getWidth() / 2, pages.getHeight() / 2);
		// A tap 5 px above the bottom edge turns to the next page.
		tap(pages, pages.getWidth() / 2, pages.getHeight() - 5);
		assertEquals("2/4", menuPageNumber(pdf, pages));
		tap(pages, pages.getWidth() / 2, pages.getHeight() / 2);
		// A tap 5 px below the top edge turns back.
		tap(pages, pages.getWidth() / 2, 5);
		assertEquals("1/4", menuPageNumber(pdf, pages));

		// The launcher screen run in open must have prepared the PDF resources, or this toast
		// would have shown.
		assertFalse(ShadowToast.showedToast(pdf.getString(R.string.can_not_find_pdf_resources)));

		// the menus' buttons show their words; the bookmark marks the page and shows so in the menu
		assertEquals(pdf.getString(R.string.read_ui_back), ((TextView) find(pdf, R.id.read_top_back)).getText().toString());
		TextView mark = (TextView) find(pdf, R.id.read_top_mark_setting);
		assertEquals(pdf.getString(R.string.read_ui_mark), mark.getText().toString());
		// The page starts unmarked.
		assertFalse(mark.isSelected());
		mark.performClick();
		idle(5);
		tap(pages, pages.getWidth() / 2, pages.getHeight() / 2);
		// The mark's state is read from the menu the middle tap brings up; find fails if that menu
		// is not shown.
		assertTrue(find(pdf, R.id.read_top_mark_setting).isSelected());

		TextView directory = (TextView) find(pdf, R.id.read__pdf_bottom_directory);
		assertEquals(pdf.getString(R.string.read_ui_directory), directory.getText().toString());
		directory.performClick();
		Activity contents = next(pdf);
		assertTrue(contents instanceof PdfDirMarkActivity);
		// The contents screen titles the book with the file name without its extension: four.pdf
		// gives four.
		assertEquals("four", ((TextView) contents.findViewById(R.id.pdf_name_title)).getText().toString());
		contents.findViewById(R.id.read_dmn_pdf_back).performClick();
		// Back finishes the contents screen and returns to the PDF reader.
		assertTrue(contents.isFinishing());

		// Reopens the menu so the reflow button can be found.
		tap(pages, pages.getWidth() / 2, pages.getHeight() / 2);
		TextView reflow = (TextView) find(pdf, R.id.read_pdf_bottom_reflow);
		assertEquals(pdf.getString(R.string.read_ui_pdf_reflow), reflow.getText().toString());
		reflow.performClick();
		Activity reflowed = next(pdf);
		assertTrue(reflowed instanceof PdfReflowReadActivity);
		// the reflowed pages: one a PDF page here; the page's edge turns to the next
		View page = (View) ((ReadActivity) reflowed).readerApp.getReaderWidget();
		// composed, the reader goes to the place read (its start) and shows its first-read guide
		assertTrue(idleUntil(100, () -> ((ReadActivity) reflowed).readerApp.isBookComposingDone()));
		idle(30);
		// The progress bar's maximum is the four PDF pages; the value goes from 1 to 2 after one
		// edge tap, 10 px inside the right edge.
		assertEquals("1/4", reflowProgress(reflowed, page));
		tap(page, page.getWidth() - 10, page.getHeight() / 2);
		assertEquals("2/4", reflowProgress(reflowed, page));

		// left there by the menu's Back, its shelf cell reads half read and opens the PDF at that page
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		// Left at page 2 of 4, the shelf is expected to show 50.0% read.
		find(reflowed, R.id.read_top_back).performClick();
		// A new main screen rebuilds the shelf, so the grid reflects the progress saved on
		// leaving.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View grid = main.getLocalActivityManager().getActivity(ShelfActivity.class.getSimpleName()).findViewById(R.id.pullListView);
		assertTrue(idleUntil(50, () -> Screens.shows(grid, "four") && Screens.shows(grid, "已读50.0%")));
		idle(6);
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(grid, "four"));
		// The shelf cell starts the reading screen again, and reader follows it on to a new PDF
		// reader.
		PdfReadActivity again = reader(ScreenSteps.started(100)).get();
		View againPages = again.findViewById(R.id.read_pdf_readerview);
		assertEquals("2/4", menuPageNumber(again, againPages));
	}

	/** Opens the reflowed reader's menu with a tap in the page's middle, reads its progress bar and closes it. */
	private static String reflowProgress(Activity reflowed, View page) throws Exception {
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		SeekBar progress = (SeekBar) find(reflowed, R.id.read_bottom_progress);
		// Read as progress over max, for example 2/4 after one turn in the four-page book. The
		// second tap closes the menu so that later taps reach the page.
		String shown = progress.getProgress() + "/" + progress.getMax();
		tap(page, page.getWidth() / 2, page.getHeight() / 2);
		return shown;
	}

	@Test
	public void brokenPdfGetsTheReadersMessage() throws Exception {
		// Fifty repeats of a 26-character line make 1,300 bytes that start like a PDF but hold no
		// objects.
		ActivityController<PdfReadActivity> reader = open("broken.pdf", "%PDF-1.4 not really a PDF ".repeat(50));
		assertEquals(reader.get().getString(R.string.fileerror_openfailed), ShadowToast.getTextOfLatestToast());
		// reader stops waiting when the activity is finishing, so a failed open still returns its
		// controller.
		assertTrue(reader.get().isFinishing());
		// the finished screen goes away, as the system ends it
		reader.pause().stop().destroy();
	}

	/** The file handed to the main screen as another app hands it, followed to the PDF reader. */
	private static ActivityController<PdfReadActivity> open(String name, String content) throws Exception {
		TestServer.get();
		HostSupport.prepareForActivityGroups();
		// the app starts at its launcher screen, which prepares what the readers use (the PDF resources)
		// before it shows its guide pages (a first start) or goes on to the next screen
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewGroup startPage = (ViewGroup) guide.findViewById(R.id.start_page);
		// Either the start page holds guide pages or the launcher has started its next screen; the
		// launcher itself is not followed further.
		assertTrue(idleUntil(100, () -> startPage.getChildCount() > 0 || Shadows.shadowOf(guide).peekNextStartedActivity() != null));
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), name);
		// ISO-8859-1 writes each char as one byte, so the character offsets fourPages counts are
		// the file's byte offsets.
		Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
		// setClass makes the view intent explicit for MainActivity, as if another app's intent had
		// resolved to it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		return reader(next(main));
	}

	/** The PDF reader that the reading screen (ReadMainActivity) goes on to, shown once its pages show. */
	private static ActivityController<PdfReadActivity> reader(Activity read) throws Exception {
		// The main screen must go to the reading screen first, which then decides on the PDF
		// reader.
		assertTrue(read instanceof ReadMainActivity);
		idleUntil(50, () -> Shadows.shadowOf(read).peekNextStartedActivity() != null);
		// peek waits without consuming; get takes the intent so that a later peek sees only newer
		// ones.
		Intent intent = Shadows.shadowOf(read).getNextStartedActivity();
		assertEquals(PdfReadActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PdfReadActivity> pdf = Robolectric.buildActivity(PdfReadActivity.class, intent).setup();
		// The wait ends on either outcome: a broken file finishes the reader, and a good one shows
		// the page view.
		idleUntil(100, () -> pdf.get().isFinishing() || pdf.get().findViewById(R.id.read_pdf_readerview).isShown());
		return pdf;
	}

	/** Starts the activity that from started, as the system would. */
	static Activity next(Activity from) throws Exception {
		// Fails with a timeout-free assertNotNull if nothing was started within the wait's limit.
		idleUntil(50, () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		// The class comes from the intent's component, so only explicit intents can be followed.
		// setup takes the new activity through create, start and resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Opens the menu with a tap in the page's middle and reads its page number. */
	private static String menuPageNumber(Activity pdf, View pages) throws Exception {
		tap(pages, pages.getWidth() / 2, pages.getHeight() / 2);
		return ((TextView) find(pdf, R.id.txt_curr_page_num)).getText().toString();
	}

	/**
	 * Dispatches DOWN and UP at the same point 30 ms apart straight to the view, then calls
	 * idle(10) so that work posted by the click runs before the caller looks.
	 */
	public static void tap(View view, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
		idle(10);
	}

	/** A view shown on the screen or in one of its pop-up windows (the reader's menus). */
	public static View find(Activity activity, int id) {
		// The decor view comes first and the window manager's views after it, in the order they
		// were added.
		List<View> windows = new ArrayList<View>();
		windows.add(activity.getWindow().getDecorView());
		windows.addAll(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
		// The search runs from the last window back, so a view in a later pop-up wins over one
		// with the same id beneath it; hidden views never count.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		// An AssertionError rather than null fails a test directly; PartReadTest.first catches it
		// in order to poll.
		throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
	}

	/** Four empty pages, padded past the shelf's smallest book size. */
	private static String fourPages() {
		// The header is %PDF-1.4 followed by a comment line of 1,100 x's, so the first object
		// starts at 9 + 1,102 = 1,111.
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n%" + "x".repeat(1100) + "\n");
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R 6 0 R] /Count 4 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>", "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>", "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>"};
		List<Integer> offsets = new ArrayList<Integer>();
		// Objects are numbered from 1: catalog 1 points at page tree 2, whose four kids are pages
		// 3 to 6, each 300 by 400.
		for (int i = 0; i < objects.length; i++) {
			// The offset is taken before the object is appended, so it is where the object's
			// number begins.
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		// The table covers 7 entries, the free entry 0 and objects 1 to 6. Each entry is 20 bytes,
		// and %010d pads the offsets, so 1111 becomes 0000001111.
		pdf.append("xref\n0 7\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		// startxref gives the table's offset, recorded before the table was written. Size 7
		// matches the table's entries.
		return pdf.append("trailer\n<< /Size 7 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n").toString();
	}
}
