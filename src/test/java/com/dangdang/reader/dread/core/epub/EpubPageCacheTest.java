/*
 * Composes a three-chapter TXT with a real TxtController and waits for the composing listener. It
 * then wraps controller and book in a minimal ReaderAppBase so that EpubPageCache is tested on its
 * own. The page-wrap tests ask for the page after or before a given chapter page and check the
 * chapter, page index and flags the cache answers. The go-to test hands a request to the cache's
 * asynchronous lookup and waits on a latch for its callback. Page indexes within a chapter count
 * from 1.
 */
package com.dangdang.reader.dread.core.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.IReaderController.DPageIndex;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.txt.TxtBook;
import com.dangdang.reader.dread.format.txt.TxtController;

import org.junit.Before;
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
 * The pages around the one shown: stepping over a chapter's edge lands on the last page of the
 * previous chapter or the first of the next, and a go-to request finds its page off the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubPageCacheTest {

	/** The reader app as the page cache sees it: a composed book and its format reader. */
	private static final class ComposedBookApp extends ReaderAppBase {
		private final TxtBook book;

		/**
		 * bookManager is the controller that composed the book. getBook returns that same book,
		 * and isBookComposingDone always answers true, because setUp finishes composing before the
		 * cache is built.
		 */
		ComposedBookApp(TxtController controller, TxtBook book) {
			this.bookManager = controller;
			this.book = book;
		}

		@Override
		public void reStartRead(BookInfo2 readInfo) {
		}

		@Override
		public void init(Activity activity) {
		}

		@Override
		public ReadInfo getReadInfo() {
			return null;
		}

		@Override
		public PageCountable getBook() {
			return book;
		}

		@Override
		public boolean isCanExit() {
			return true;
		}

		@Override
		public boolean isBookComposingDone() {
			return true;
		}

		@Override
		public void requestAbort(AbortCallback abortCallback) {
		}

		@Override
		public void destroy() {
		}
	}

	private EpubPageCache pageCache;
	private List<Chapter> chapters;

	@Before
	public void setUp() throws Exception {
		File file = File.createTempFile("book", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// Three chapters, each a title line and one short line, so each chapter takes a single
		// page. Page 1 of a chapter is therefore also its last.
		out.write("第一章 甲\n一\n第二章 乙\n二\n第三章 丙\n三\n".getBytes("UTF-8"));
		out.close();

		TxtBook book = new TxtBook();
		TxtController controller = new TxtController(RuntimeEnvironment.getApplication(), book);
		// Only onFinish releases the latch. Composing that never reaches it shows as the 60-second
		// await failing.
		final CountDownLatch composed = new CountDownLatch(1);
		controller.registerComposingListener(new ReaderAppBase.ComposeListener() {
			public void onStart(PageCountable b) {
			}

			public void onVersion(int oldVersion, int newVersion) {
			}

			public void onBeingComposing(ReaderAppBase.ComposingProgress progress) {
			}

			public void onStructFinish(PageCountable b) {
			}

			public void onFinish(int result, PageCountable b, AvailabilityProvider cache) {
				composed.countDown();
			}

			public void onStatus(int status, String message) {
			}
		});
		BookInfo2 info = new BookInfo2();
		info.setBookFile(file.getAbsolutePath());
		// reStartRead starts composing, and await blocks the test thread until onFinish runs or 60
		// seconds pass.
		controller.reStartRead(info);
		assertTrue(composed.await(60, TimeUnit.SECONDS));

		pageCache = new EpubPageCache(new ComposedBookApp(controller, book));
		chapters = book.getChapterList();
	}

	@Test
	public void nextPageAtChapterEndIsFirstPageOfNextChapter() {
		// Page 1 is chapter 0's only page, so Next moves to chapter 1, page 1, with nextChapter
		// set. headerName is that chapter's title line.
		EpubPageProvider.PageWrap wrap = pageCache.getPageWrap(DPageIndex.Next, chapters.get(0), 1);

		assertEquals(chapters.get(1), wrap.chapter);
		assertEquals(1, wrap.pageIndex);
		assertTrue(wrap.nextChapter);
		assertTrue(wrap.hasPages);
		assertEquals("第二章 乙", wrap.headerName);
	}

	@Test
	public void previousPageAtChapterStartIsLastPageOfPreviousChapter() {
		// Previous from chapter 2's first page lands on chapter 1's last page, so pageIndex equals
		// pageCount, here 1.
		EpubPageProvider.PageWrap wrap = pageCache.getPageWrap(DPageIndex.Previous, chapters.get(2), 1);

		assertEquals(chapters.get(1), wrap.chapter);
		assertEquals(wrap.pageCount, wrap.pageIndex);
		assertTrue(wrap.prevChapter);
	}

	@Test
	public void nothingLiesBeforeFirstPageOfBook() {
		// Nothing lies before chapter 0's first page, so the wrap has no chapter and noPages is
		// set.
		EpubPageProvider.PageWrap wrap = pageCache.getPageWrap(DPageIndex.Previous, chapters.get(0), 1);

		assertNull(wrap.chapter);
		assertTrue(wrap.noPages);
		assertFalse(wrap.hasPages);
		// A chapter that isn't in the book's list has index -1.
		assertEquals(-1, pageCache.getChaterIndex(new Chapter("elsewhere")));
	}

	@Test
	public void gotoRequestFindsPageOfElement() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-slot array lets the callback hand its result to the test thread. The latch's
		// countDown before await orders that write before the asserts read it.
		final BaseFormatBook.TaskResult[] found = new BaseFormatBook.TaskResult[1];
		BaseFormatBook.TaskRequest request = new BaseFormatBook.TaskRequest();
		request.setChapter(chapters.get(2));
		// Element 3 of the third chapter is on that chapter's first page, whose range starts at
		// element 0.
		request.setElementIndex(3);
		pageCache.asynGotoPage(request, new IEpubReaderController.OnGotoPageListener() {
			public void onGotoPage(BaseFormatBook.TaskRequest taskRequest, BaseFormatBook.TaskResult result) {
				found[0] = result;
				done.countDown();
			}
		});

		assertTrue(done.await(60, TimeUnit.SECONDS));
		assertEquals(chapters.get(2), found[0].getChapter());
		assertEquals(1, found[0].getPageIndexInChapter());
		assertEquals(0, found[0].getPageRange().getStartIndexToInt());
	}
}
