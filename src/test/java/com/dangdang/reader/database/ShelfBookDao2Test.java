/*
 * Drives the shelf database's singleton DAO inside a Robolectric application with no screens
 * involved. One book is saved, read back by media id, saved again under the same id and then given
 * a reading time. All steps share the DAO's stored rows, so their order matters: the update and
 * read-time checks only hold after the first insert.
 */
package com.dangdang.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dangdang.reader.personal.domain.ShelfBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shelf keeps a book saved on it, saving it again updates the same row, and its reading time
 * is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShelfBookDao2Test {

	/**
	 * Every value set here is asserted after the round trip, so changing one means changing its
	 * check. No size setter is called, so the 1024 can only come from the bookSize in the book
	 * JSON.
	 */
	private static ShelfBook book(String mediaId, String title) {
		ShelfBook book = new ShelfBook();
		book.setMediaId(mediaId);
		book.setTitle(title);
		book.setAuthorPenname("作者");
		book.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
		book.setTryOrFull(ShelfBook.TryOrFull.FULL);
		book.setBookJson("{\"bookSize\":1024}");
		book.setLastTime(5000L);
		return book;
	}

	@Test
	public void savedBookComesBackAndASecondSaveUpdatesIt() {
		ShelfBookDao2 dao = ShelfBookDao2.getInstance(RuntimeEnvironment.getApplication());

		// a new book is inserted: nothing was there before
		assertNull(dao.saveOneBook(book("m-1", "第一本书")));

		ShelfBook stored = dao.getShelfBookById("m-1");
		assertNotNull(stored);
		assertEquals("第一本书", stored.getTitle());
		assertEquals("作者", stored.getAuthorPenname());
		assertEquals(ShelfBook.TryOrFull.FULL, stored.getTryOrFull());
		// The size is not set directly on the book; it must be derived from the saved book JSON's
		// bookSize.
		assertEquals(1024L, stored.getBookSize());
		assertEquals(5000L, stored.getLastTime());

		// the same book again: the row is updated, not doubled
		ShelfBook again = dao.saveOneBook(book("m-1", "改名的书"));
		assertNotNull(again);
		assertTrue(again.isUpdate());
		// The second save reports the id of the row stored by the first one.
		assertEquals(stored.getId(), again.getId());
		assertEquals("改名的书", dao.getShelfBookById("m-1").getTitle());
		// One book listed by getLastBook proves the resave of m-1 added no second row.
		assertEquals(1, dao.getLastBook(10).size());

		// The read-time JSON comes back unchanged from getTotalTime. m-2 was never saved, so its
		// lookup gives null.
		dao.updateBookReadTime("m-1", "{\"pauseTime\":30}");
		assertEquals("{\"pauseTime\":30}", dao.getShelfBookById("m-1").getTotalTime());
		assertNull(dao.getShelfBookById("m-2"));
	}
}
