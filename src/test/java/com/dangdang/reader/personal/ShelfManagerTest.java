/*
 * Checks that importing a local text book puts it on the shelf once, and that a group made and
 * renamed for it is listed by ShelfManager. Each test writes a book file into the app's files
 * directory and imports it through ShelfBookAdder, as the app does. It then finds the book on
 * ShelfManager's list by its absolute path. Group changes go through ShelfBookDao2 and are read
 * back through ShelfManager, with the refresh flag both off and on. The bookFile field links a
 * test to the @After cleanup, so a test must set it before importing.
 */
package com.dangdang.reader.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.adapter.ShelfGroupAdapter;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.FileEntry;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.utils.ShelfBookAdder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shelf keeps a local book once it is imported (once, however often it is imported), and a
 * group made and renamed for it shows on the shelf's group list under its new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShelfManagerTest {

	/**
	 * Null in tests that import nothing, so removeBook then skips the delete.
	 */
	private File bookFile;

	/**
	 * Writes 200 identical UTF-8 lines, replacing any earlier file of that name. The name without
	 * ".txt" is the title the tests expect, e.g. "围城.txt" gives "围城".
	 */
	private File writeBook(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			for (int i = 0; i < 200; i++) {
				out.write("第一章 一行书的正文。\n".getBytes("UTF-8"));
			}
		} finally {
			// Closed in finally so a failed write still releases the stream before the exception
			// reaches the test.
			out.close();
		}
		return file;
	}

	/**
	 * checkImportBook must accept the path before the one-entry list is added. The add hands
	 * nothing back, so the book is found by matching getBookDir against the same absolute path.
	 * Returns null when no shelf entry matches, which callers assert against.
	 */
	private ShelfBook importBook(File file) {
		Application app = RuntimeEnvironment.getApplication();
		ShelfBookAdder adder = new ShelfBookAdder(app, ShelfBookDao2.getInstance(app));
		assertTrue(adder.checkImportBook(file.getAbsolutePath()));
		List<FileEntry> files = new ArrayList<FileEntry>();
		files.add(new FileEntry(file, true));
		adder.addBookListToShelfBook(files);
		for (ShelfBook book : ShelfManager.getInstance(app).getShelfList(false)) {
			if (file.getAbsolutePath().equals(book.getBookDir())) {
				return book;
			}
		}
		return null;
	}

	@After
	public void removeBook() {
		if (bookFile != null) {
			Application app = RuntimeEnvironment.getApplication();
			// Deletes by the same absolute path used to import, so a later test does not find this
			// book already on the shelf.
			new ShelfBookAdder(app, ShelfBookDao2.getInstance(app)).deleteBookOnShelf(bookFile.getAbsolutePath());
		}
	}

	@Test
	public void importedLocalBookStaysOnTheShelfOnce() throws Exception {
		bookFile = writeBook("围城.txt");
		ShelfManager manager = ShelfManager.getInstance(RuntimeEnvironment.getApplication());

		ShelfBook book = importBook(bookFile);
		assertNotNull(book);
		assertEquals("围城", book.getTitle());
		assertTrue(manager.hasBookOnShelf(book.getMediaId()));
		assertTrue(manager.getImportBookPathSet().contains(bookFile.getAbsolutePath()));

		// read back from the database, and imported a second time: still one book
		int size = manager.getShelfList(true).size();
		assertNotNull(importBook(bookFile));
		assertEquals(size, manager.getShelfList(true).size());
		assertEquals("围城", manager.getShelfBookFromList(book.getMediaId()).getTitle());
	}

	@Test
	public void groupMadeAndRenamedShowsOnTheShelf() throws Exception {
		bookFile = writeBook("边城.txt");
		Application app = RuntimeEnvironment.getApplication();
		ShelfManager manager = ShelfManager.getInstance(app);
		ShelfBook book = importBook(bookFile);
		assertNotNull(book);

		// A positive id counts as a created group; the same id is used to fill, find and rename
		// it.
		int groupId = ShelfBookDao2.getInstance(app).createGroup("小说", System.currentTimeMillis());
		assertTrue(groupId > 0);
		ShelfBookDao2.getInstance(app).updateGroup(Collections.singletonList(book), groupId);

		ShelfGroup group = findGroup(manager.getGroupList(true), groupId);
		assertNotNull(group);
		assertEquals("小说", group.group.getName());
		assertEquals(1, group.books.size());
		assertEquals(book.getMediaId(), group.books.get(0).getMediaId());
		assertTrue(manager.isGroupExist("小说"));

		// Checked twice: with the flag off, as ShelfManager holds the list, and again with it on.
		manager.updateGroupName(groupId, "名著");
		assertEquals("名著", findGroup(manager.getGroupList(false), groupId).group.getName());
		// the new name is kept: the shelf read again lists it
		assertEquals("名著", findGroup(manager.getGroupList(true), groupId).group.getName());
		assertTrue(manager.isGroupExist("名著"));
	}

	@Test
	public void emptyGroupListInEditModeShowsNoCells() {
		// An empty group list with null for the last two arguments. Switching to edit mode must
		// not add any cells, so the count stays 0.
		ShelfGroupAdapter adapter = new ShelfGroupAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<ShelfGroup>(), null, null);
		adapter.setEdit(true, EditType.EDIT_BOOK);
		assertEquals(0, adapter.getCount());
	}

	/**
	 * Skips entries whose group is null. Returns null when no id matches, so a caller that reads
	 * .group at once fails with an exception rather than an assertion.
	 */
	private static ShelfGroup findGroup(List<ShelfGroup> groups, int groupId) {
		for (ShelfGroup group : groups) {
			if (group.group != null && group.group.getId() == groupId) {
				return group;
			}
		}
		return null;
	}
}
