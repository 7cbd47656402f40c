/*
 * Writes a minimal three-chapter EPUB into a temporary zip, readies the ReaderApp singleton for it
 * on a plain Activity, and drives composing and paging through its EpubReadController. Composing
 * runs asynchronously, so the Finish listener's latch is awaited before the book is read.
 * ReaderApp.getApp() is shared between tests, and tearDown destroys it after each one so the next
 * test prepares it afresh. The calls must come in order: prepareInit, then init, then reStartRead;
 * the speech test stops after init.
 */
package com.dangdang.reader.dread.core.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dangdang.reader.dread.core.base.IReaderController.ReadStatus;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.PageCountable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Opening an EPUB through the reader app: its spine becomes the chapters, composing numbers their
 * pages through the book, and the controller pages from chapter to chapter, showing each page's
 * text.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubReadControllerTest {

	/** Listens to composing and waits for its end. */
	private static final class Finish implements ReaderAppBase.ComposeListener {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * -100 means onFinish never ran. The paging test expects 0 once composing ends.
		 */
		int result = -100;

		public void onStart(PageCountable book) {
		}

		public void onVersion(int oldVersion, int newVersion) {
		}

		public void onBeingComposing(ReaderAppBase.ComposingProgress progress) {
		}

		public void onStructFinish(PageCountable book) {
		}

		public void onFinish(int result, PageCountable book, AvailabilityProvider cache) {
			this.result = result;
			done.countDown();
		}

		/**
		 * A status report also releases the latch, leaving result at -100. assertEquals(0, result)
		 * then fails showing -100 rather than waiting out the 60 seconds.
		 */
		public void onStatus(int status, String message) {
			done.countDown();
		}
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		// Each entry's text is written as UTF-8 and the entry is closed before the next one
		// starts.
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}

	private static String chapter(String title, String text) {
		// The title goes into both the head and an h1, and the text into one paragraph, so each
		// chapter's page text holds its sentence.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
				+ title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	private static File writeEpub() throws Exception {
		File file = File.createTempFile("book", ".epub");
		file.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		// mimetype is written first, as the EPUB container format expects of the first entry.
		put(zip, "mimetype", "application/epub+zip");
		// container.xml points the reader at OEBPS/content.opf, the package file written next.
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
				+ "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
				+ "</rootfiles></container>");
		// The spine order c1, c2, c3 sets the chapter order: one.xhtml, two.xhtml, three.xhtml.
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata/><manifest>"
				+ "<item id=\"c1\" href=\"one.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c2\" href=\"two.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c3\" href=\"three.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "</manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
		put(zip, "OEBPS/one.xhtml", chapter("One", "The fog lay thick over the harbour."));
		put(zip, "OEBPS/two.xhtml", chapter("Two", "He saw the lighthouse by the river."));
		put(zip, "OEBPS/three.xhtml", chapter("Three", "They came home at dusk."));
		zip.close();
		return file;
	}

	@After
	public void tearDown() {
		// Runs after every test, including the speech test that never composes.
		ReaderApp.getApp().destroy();
	}

	/** Writes the book and readies the reader app for it on a new screen; answers the book's info. */
	private static BookInfo2 prepareEpub() throws Exception {
		File file = writeEpub();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BookInfo2 info = new BookInfo2();
		info.setBookFile(file.getAbsolutePath());
		info.setEBookType(1);
		ReaderApp app = ReaderApp.getApp();
		// The file is given to prepareInit as an EPUB, and init then binds the app to the new
		// activity.
		app.prepareInit(info, new DDFile(file.getAbsolutePath(), DDFile.FileType.EPUB));
		app.init(activity);
		return info;
	}

	@Test
	public void opensEpubAndPagesThroughChapters() throws Exception {
		BookInfo2 info = prepareEpub();
		ReaderApp app = ReaderApp.getApp();
		Finish finish = new Finish();
		app.getBookManager().registerComposingListener(finish);
		// reStartRead starts composing; it must follow registerComposingListener, or the latch
		// could miss onFinish.
		app.reStartRead(info);
		assertTrue(finish.done.await(60, TimeUnit.SECONDS));
		assertEquals(0, finish.result);

		Book book = (Book) app.getBook();
		List<Chapter> chapters = book.getChapterList();
		assertEquals(3, chapters.size());
		// Only the suffix is checked: the path ends with a colon and the entry's name inside the
		// zip.
		assertTrue(chapters.get(1).getPath().endsWith(":OEBPS/two.xhtml"));
		// The stand-in engine lays every chapter out on one page.
		assertEquals(3, book.getPageCount());

		EpubReadController controller = (EpubReadController) app.getReaderController();
		// Page 0 is the first page of the book, which is page 1 of chapter 0.
		controller.gotoPage(0);
		assertEquals(chapters.get(0), controller.getCurrentChapter());
		assertEquals(1, controller.getCurrentPageIndexInChapter());
		assertTrue(controller.isFirstPageInBook());
		assertTrue(controller.getPageText().contains("fog lay thick"));

		// gotoPage takes the page from 0; the current page in the book is counted from 1.
		controller.gotoPage(1);
		assertEquals(chapters.get(1), controller.getCurrentChapter());
		assertEquals(2, controller.getCurrentPageIndexInBook());
		assertFalse(controller.isFirstPageInBook());
		assertTrue(controller.getPageText().contains("lighthouse"));

		// Page 2 is the third and last page, so isLastPageInBook holds.
		controller.gotoPage(2);
		assertEquals(chapters.get(2), controller.getCurrentChapter());
		assertTrue(controller.isLastPageInBook());
		assertTrue(controller.getPageText().contains("home at dusk"));
	}

	@Test
	public void speechStartedBeforeAnyChapterIsLaidOutStops() throws Exception {
		prepareEpub();
		EpubReadController controller = (EpubReadController) ReaderApp.getApp().getReaderController();
		// No reStartRead ran, so speech starts and stops with no chapter laid out, and the
		// controller must be back in the Read status.
		controller.startTTS();
		controller.stopTTS();
		assertEquals(ReadStatus.Read, controller.getReadStatus());
	}
}
