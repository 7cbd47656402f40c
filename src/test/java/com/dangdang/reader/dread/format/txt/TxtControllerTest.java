/*
 * Opening a plain-text book and searching it, checked through a TxtController built on a fresh
 * TxtBook. Each test writes a UTF-8 temp file, registers a Finish listener and calls reStartRead
 * with a BookInfo2 naming that file. Composing is reported through listener callbacks, so open
 * blocks on the listener's latch before any assertion reads the book. Finish releases that latch
 * on either onFinish or onStatus, so a test tells success from failure by which field left its
 * default. The last two tests call requestAbort, once while composing and once while idle.
 */
package com.dangdang.reader.dread.format.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageCountable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Opening a TXT book: its chapters are cut at the chapter headings, composing counts their pages
 * through the book, and a search finds a word at its place in the chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class TxtControllerTest {

	/** Listens to composing and waits for its end. */
	private static class Finish implements ReaderAppBase.ComposeListener {
		/**
		 * Counted down once, by whichever of onFinish or onStatus arrives first; a later callback
		 * only changes its own field.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * -100 means onFinish was never called, and the missing-file test relies on it staying so.
		 */
		int result = -100;
		/**
		 * 0 means onStatus was never called; the missing-file case expects -1 here.
		 */
		int status = 0;

		public void onStart(PageCountable book) {
		}

		public void onVersion(int oldVersion, int newVersion) {
		}

		public void onBeingComposing(ReaderAppBase.ComposingProgress progress) {
		}

		public void onStructFinish(PageCountable book) {
		}

		/**
		 * A result of 0 is what these tests take as a successful compose.
		 */
		public void onFinish(int result, PageCountable book, AvailabilityProvider cache) {
			this.result = result;
			done.countDown();
		}

		public void onStatus(int status, String message) {
			this.status = status;
			done.countDown();
		}
	}

	/**
	 * Written as UTF-8 so that byte offsets asserted with getBytes("UTF-8") match the file, where
	 * each Chinese character takes three bytes.
	 */
	private static File writeBook(String text) throws Exception {
		File file = File.createTempFile("book", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/**
	 * The listener is registered before reStartRead so that it is in place for every callback of
	 * that compose.
	 */
	private static TxtController open(File file, Finish finish) throws Exception {
		TxtController controller = new TxtController(RuntimeEnvironment.getApplication(), new TxtBook());
		controller.registerComposingListener(finish);
		BookInfo2 info = new BookInfo2();
		info.setBookFile(file.getAbsolutePath());
		controller.reStartRead(info);
		// If neither callback arrives within 60 seconds the test fails here instead of hanging.
		assertTrue(finish.done.await(60, TimeUnit.SECONDS));
		return controller;
	}

	@Test
	public void opensBookInChaptersAndFindsWord() throws Exception {
		File file = writeBook("第一章 出发\n清晨的雾很浓。\n第二章 归来\n他在河边看见了灯塔。\n");
		Finish finish = new Finish();
		TxtController controller = open(file, finish);

		assertEquals(0, finish.result);
		Book book = controller.getBook();
		List<Chapter> chapters = book.getChapterList();
		assertEquals(2, chapters.size());
		// Nav point 1 is the second heading, and its label is the whole heading line, title
		// included.
		assertEquals("第二章 归来", book.getNavPointList().get(1).getLableText());
		// The stand-in engine lays every chapter out on one page.
		assertEquals(2, book.getPageCount());
		// With one page per chapter, one page lies before the second chapter, so the answer is 1.
		assertEquals(1, book.getPageIndexInBookAtBeforeHtml(chapters.get(1)));
		// Chapter 1 holds page 1 and chapter 2 holds page 2, so page 2 is in the second chapter
		// and page 1 is not.
		assertTrue(book.isChapterContainPageIndex(chapters.get(1), 2));
		assertFalse(book.isChapterContainPageIndex(chapters.get(1), 1));
		assertTrue(controller.isBookComposingDone());

		// The search covers one chapter, and the indexes it returns count from that chapter's
		// heading.
		List<AnchorElement> found = controller.searchChapter(chapters.get(1), "灯塔");
		assertEquals(1, found.size());
		String chapterText = "第二章 归来\n他在河边看见了灯塔。\n";
		// Indexes count characters, not bytes: "第二章 归来\n" is 7 characters and "他在河边看见了" another 7,
		// so 灯塔 starts at 14.
		assertEquals(chapterText.indexOf("灯塔"), found.get(0).getKeywordStartIndex().getIndex());
		// The end index is the keyword's last character (15), inclusive, not one past it.
		assertEquals(chapterText.indexOf("灯塔") + 1, found.get(0).getKeywordEndIndex().getIndex());
	}

	@Test
	public void textBeforeFirstHeadingIsChapterOfItsOwn() throws Exception {
		Finish finish = new Finish();
		// "第1章" with a digit also counts as a heading, and the "序" line before it must become a
		// chapter of its own.
		TxtController controller = open(writeBook("序\n\n第1章 起\n甲\n"), finish);

		assertEquals(2, controller.getBook().getChapterList().size());
		TxtChapter first = (TxtChapter) controller.getBook().getChapterList().get(0);
		assertEquals(0, first.getStartByte());
		// 序 is 3 bytes in UTF-8 plus two newlines, 5 in all, so the first chapter ends at byte 5,
		// where the heading begins.
		assertEquals("序\n\n".getBytes("UTF-8").length, first.getEndByte());
	}

	@Test
	public void longChapterIsSplitAtLineEnds() throws Exception {
		StringBuilder text = new StringBuilder("第一章 长\n");
		// The length counts characters, but the heading "第一章 长\n" is 6 characters and 14 bytes, so
		// the file ends up more than 2 × MAX_CHAPTER_BYTES bytes long and needs a third part.
		while (text.length() < TxtController.MAX_CHAPTER_BYTES * 2) {
			text.append("abcdefghijklmnopqrstuvwxyz\n");
		}
		Finish finish = new Finish();
		TxtController controller = open(writeBook(text.toString()), finish);

		List<Chapter> chapters = controller.getBook().getChapterList();
		assertEquals(3, chapters.size());
		// The parts come from one heading, so they share a single nav point.
		assertEquals(1, controller.getBook().getNavPointList().size());
		for (Chapter chapter : chapters) {
			TxtChapter part = (TxtChapter) chapter;
			assertTrue(part.getEndByte() - part.getStartByte() <= TxtController.MAX_CHAPTER_BYTES);
		}
		// Parts are contiguous: each one starts at the byte where the one before it ended, with no
		// gap or overlap.
		assertEquals(((TxtChapter) chapters.get(0)).getEndByte(), ((TxtChapter) chapters.get(1)).getStartByte());
	}

	@Test
	public void missingFileReportsStatusAndNoFinish() throws Exception {
		Finish finish = new Finish();
		// A path under a directory that doesn't exist; open still returns because onStatus
		// releases the latch.
		open(new File("/nonexistent/book.txt"), finish);

		assertEquals(-1, finish.status);
		// The result kept its default, so onFinish never ran for the missing file.
		assertEquals(-100, finish.result);
	}

	@Test
	public void bookComposedAgainAfterAnAbortCountsItsPages() throws Exception {
		// Built by hand because this test needs two listeners on one controller.
		final TxtController controller = new TxtController(RuntimeEnvironment.getApplication(), new TxtBook());
		final CountDownLatch aborted = new CountDownLatch(1);
		// the first chapter counted asks for an abort, as a change of font does while composing
		controller.registerComposingListener(new Finish() {
			@Override
			public void onBeingComposing(ReaderAppBase.ComposingProgress progress) {
				// The latch count guards the request, so an abort is asked for only until the
				// first abort is confirmed, and later progress passes through.
				if (aborted.getCount() > 0) {
					controller.requestAbort(new BaseReader.AbortCallback() {
						public void alreadyAbort() {
							aborted.countDown();
						}
					});
				}
			}
		});
		// This Finish is the one whose result and page count are checked after the second
		// reStartRead.
		Finish finish = new Finish();
		controller.registerComposingListener(finish);
		BookInfo2 info = new BookInfo2();
		info.setBookFile(writeBook("第一章 出发\n清晨的雾很浓。\n第二章 归来\n他在河边看见了灯塔。\n").getAbsolutePath());
		controller.reStartRead(info);
		// Waits for alreadyAbort, which marks the first compose as stopped, before the book is
		// read again.
		assertTrue(aborted.await(60, TimeUnit.SECONDS));

		// The same BookInfo2 is read again and must compose from the start, counting both
		// chapters.
		controller.reStartRead(info);
		assertTrue(finish.done.await(60, TimeUnit.SECONDS));
		assertEquals(0, finish.result);
		assertEquals(2, controller.getBook().getPageCount());
	}

	@Test
	public void abortWhenNotComposingIsAnsweredAtOnce() {
		TxtController controller = new TxtController(RuntimeEnvironment.getApplication(), new TxtBook());
		// A one-element array lets the anonymous callback write a flag the test can read.
		final boolean[] aborted = new boolean[1];
		controller.requestAbort(new BaseReader.AbortCallback() {
			public void alreadyAbort() {
				aborted[0] = true;
			}
		});
		// With nothing composing, the callback has already run by the time requestAbort returns.
		assertTrue(aborted[0]);
		// An idle controller also reports that it can exit.
		assertTrue(controller.isCanExit());
	}
}
