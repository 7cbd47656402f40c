/*
 * Checks NoteService, which stores BookNote rows in the reader database. getBookNoteListByBookId
 * filters by book id and bought flag and orders by chapter, then note start. deleteBookNote
 * removes the note matching book, bought flag, chapter, start and end. getNotSyncBookNotes takes a
 * note removed from the user's notes screen, given as PersonalBookNoteInfo, adds the stored notes
 * not yet sent, and returns them as a JSON array string whose fields the last test reads.
 */
package com.dangdang.reader.dread.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The notes (underlines with or without text) of a text book are kept in the reader database and
 * come back per book and bought state, in reading order.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteServiceTest {

	private NoteService service;

	@Before
	public void setUp() {
		service = new NoteService(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills every stored column, deriving the source text from the start index so it can be
	 * traced: start 100 gives "source 100".
	 */
	private static BookNote note(String pid, int isBought, int chapterIndex, int start, int end, String text) {
		BookNote note = new BookNote();
		note.bookId = pid;
		note.isBought = isBought;
		note.chapterIndex = chapterIndex;
		note.chapterName = "chapter " + chapterIndex;
		note.noteStart = start;
		note.noteEnd = end;
		note.sourceText = "source " + start;
		note.noteText = text;
		note.noteTime = 5000L;
		note.status = "1";
		note.cloudStatus = "-1";
		note.drawLineColor = 3;
		return note;
	}

	@Test
	public void savedNoteComesBackWithItsRangeTextAndColour() {
		service.saveBookNote(note("p1", 1, 4, 100, 120, "my thought"));

		List<BookNote> notes = service.getBookNoteListByBookId("p1", 1);

		assertEquals(1, notes.size());
		BookNote note = notes.get(0);
		// The id is assigned when the row is saved and is positive once stored.
		assertTrue(note.id > 0);
		assertEquals("p1", note.bookId);
		assertEquals(4, note.chapterIndex);
		assertEquals(100, note.noteStart);
		assertEquals(120, note.noteEnd);
		assertEquals("source 100", note.sourceText);
		assertEquals("my thought", note.noteText);
		assertEquals(5000L, note.noteTime);
		assertEquals(3, note.drawLineColor);
	}

	@Test
	public void notesAreInReadingOrderPerBookAndBoughtState() {
		service.saveBookNote(note("p1", 1, 2, 5, 9, "second chapter"));
		service.saveBookNote(note("p1", 1, 1, 50, 60, "later"));
		// Read back as (1,10) "earlier", (1,50) "later", then (2,5) "second chapter": chapter
		// first, then start.
		service.saveBookNote(note("p1", 1, 1, 10, 20, "earlier"));
		service.saveBookNote(note("p1", 0, 1, 10, 20, "trial"));
		service.saveBookNote(note("p2", 1, 1, 10, 20, "other book"));

		List<BookNote> notes = service.getBookNoteListByBookId("p1", 1);

		assertEquals(3, notes.size());
		assertEquals("earlier", notes.get(0).noteText);
		assertEquals("later", notes.get(1).noteText);
		assertEquals("second chapter", notes.get(2).noteText);
		assertEquals(1, service.getBookNoteListByBookId("p1", 0).size());
	}

	@Test
	public void deleteRemovesOnlyTheNoteOverThatRange() {
		service.saveBookNote(note("p1", 1, 1, 10, 20, "a"));
		// Same start but a different end, so the delete for 10–20 leaves "b" over 10–30.
		service.saveBookNote(note("p1", 1, 1, 10, 30, "b"));

		service.deleteBookNote("p1", 1, 1, 10, 20);

		List<BookNote> notes = service.getBookNoteListByBookId("p1", 1);
		assertEquals(1, notes.size());
		assertEquals("b", notes.get(0).noteText);
	}

	@Test
	public void noteDeletedFromTheUsersNotesGoesToTheCloudWithTheUnsentNotes() {
		BookNote unsent = note("123", 1, 1, 10, 20, "not sent yet");
		BookNote sent = note("123", 1, 1, 30, 40, "sent");
		// A cloudStatus of "1" marks this note as sent, and it stays out of the array, while the
		// "-1" notes are unsent.
		sent.cloudStatus = "1";
		service.saveBookNote(unsent);
		service.saveBookNote(sent);
		// Stored as unsent like the first note, yet the array has only two entries: the note
		// matching info appears once, as the deleted entry.
		service.saveBookNote(note("123", 1, 2, 5, 9, "the deleted one"));
		PersonalBookNoteHolder.PersonalBookNoteInfo info = new PersonalBookNoteHolder.PersonalBookNoteInfo();
		// Product id 123 is matched against the notes' book id "123".
		info.setProductId(123);
		info.setChaptersIndex(2);
		info.setCharacterStartIndex(5);
		info.setCharacterEndIndex(9);
		info.setNoteInfo("the deleted one");

		// "u1" becomes the custId of the entries in the array.
		JSONArray notes = JSON.parseArray(service.getNotSyncBookNotes(info, "u1").getNotesString());

		assertEquals(2, notes.size());
		// The deleted note comes first with status -1, and the unsent stored note follows with
		// status 1.
		JSONObject deleted = notes.getJSONObject(0);
		assertEquals(-1, deleted.getIntValue("status"));
		assertEquals(2, deleted.getIntValue("chaptersIndex"));
		assertEquals(5, deleted.getIntValue("characterStartIndex"));
		assertEquals("u1", deleted.getString("custId"));
		JSONObject other = notes.getJSONObject(1);
		assertEquals(1, other.getIntValue("status"));
		assertEquals(10, other.getIntValue("characterStartIndex"));
		assertEquals("not sent yet", other.getString("noteInfo"));
	}
}
