/*
 * Checks MarkService, built on the application context, which stores BookMark rows in the reader
 * database. getBookMarkList filters by product id and bought flag and sorts by chapter index, then
 * element index. deleteBookMark matches on product, bought flag, chapter and element, not on text.
 * The mark helper fills every stored field and derives the chapter name and mark time from the
 * indexes, so each value can be traced on the way back.
 */
package com.dangdang.reader.dread.service;

import static org.junit.Assert.assertEquals;

import com.dangdang.reader.dread.data.BookMark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The marks of a text book are kept in the reader database, apart for the trial and the bought
 * book, and come back in reading order.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkServiceTest {

	private MarkService service;

	@Before
	public void setUp() {
		service = new MarkService(RuntimeEnvironment.getApplication());
	}

	private static BookMark mark(String pid, int isBought, int chapterIndex, int elementIndex, String text) {
		BookMark mark = new BookMark();
		mark.pId = pid;
		mark.isBought = isBought;
		mark.chapterIndex = chapterIndex;
		mark.elementIndex = elementIndex;
		mark.chapterName = "chapter " + chapterIndex;
		// Derived from the element index: element 40 gives 1040, which the first test asserts.
		mark.markTime = 1000L + elementIndex;
		mark.markText = text;
		mark.status = "1";
		// "-1" is written and must be read back unchanged.
		mark.cloudStatus = "-1";
		return mark;
	}

	@Test
	public void savedMarkComesBackWithItsPlaceAndText() {
		service.saveBookMark(mark("p1", 1, 2, 40, "a line"));

		List<BookMark> marks = service.getBookMarkList("p1", 1);

		assertEquals(1, marks.size());
		BookMark mark = marks.get(0);
		assertEquals("p1", mark.pId);
		assertEquals(2, mark.chapterIndex);
		assertEquals(40, mark.elementIndex);
		assertEquals("chapter 2", mark.chapterName);
		assertEquals("a line", mark.markText);
		assertEquals(1040L, mark.markTime);
		assertEquals("-1", mark.cloudStatus);
	}

	@Test
	public void marksAreInReadingOrderAndTrialKeepsItsOwn() {
		service.saveBookMark(mark("p1", 1, 3, 5, "c"));
		service.saveBookMark(mark("p1", 1, 1, 90, "b"));
		// Saved out of order as (3,5), (1,90), (1,10); read back as a (1,10), b (1,90), c (3,5),
		// so chapter sorts first, then element.
		service.saveBookMark(mark("p1", 1, 1, 10, "a"));
		// Same product but a bought flag of 0, so it is kept and listed apart.
		service.saveBookMark(mark("p1", 0, 1, 1, "trial"));
		service.saveBookMark(mark("p2", 1, 0, 0, "other book"));

		List<BookMark> bought = service.getBookMarkList("p1", 1);
		List<BookMark> trial = service.getBookMarkList("p1", 0);

		assertEquals(3, bought.size());
		assertEquals("a", bought.get(0).markText);
		assertEquals("b", bought.get(1).markText);
		assertEquals("c", bought.get(2).markText);
		assertEquals(1, trial.size());
		assertEquals("trial", trial.get(0).markText);
	}

	@Test
	public void deleteRemovesOnlyTheMarkAtThatPlace() {
		service.saveBookMark(mark("p1", 1, 1, 10, "a"));
		service.saveBookMark(mark("p1", 1, 1, 20, "b"));
		service.saveBookMark(mark("p1", 0, 1, 10, "trial"));

		// The mark passed in has null text, which shows text plays no part in the match; the trial
		// mark at the same place stays because its bought flag differs.
		service.deleteBookMark(mark("p1", 1, 1, 10, null));

		List<BookMark> bought = service.getBookMarkList("p1", 1);
		assertEquals(1, bought.size());
		assertEquals("b", bought.get(0).markText);
		assertEquals(1, service.getBookMarkList("p1", 0).size());
	}
}
