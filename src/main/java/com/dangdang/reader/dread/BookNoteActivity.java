/*
 * Lets the user write or edit a note on an underlined passage and stores it on leaving.
 * onCreateImpl fills in the source text and any earlier note from the launching intent. A
 * NoteLengthWatcher and a BookNoteClickListener then call back into updateRemainCount and
 * finishNote. finishNote builds a BookNote from the same intent extras plus the typed text, writes
 * it through NoteService and returns the text as the result. The finished flag lets the save
 * happen at most once, however often back or the button fires it.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.service.NoteService;

/**
 * Writing a note on an underlined passage. The passage and its place come in the extras (see
 * EpubReadController.startBookNote); book_note_save_or_update true makes a new note, false
 * updates the note at that place. The note is kept when the screen is left; RESULT_OK tells the
 * reading screen to draw it.
 */
public class BookNoteActivity extends BaseReaderActivity {

	/**
	 * The count shown is this minus the text length, so 1200 typed characters show -200;
	 * finishNote refuses to save anything longer.
	 */
	private static final int MAX_LENGTH = 1000;

	EditText noteEdit;
	private TextView remainView;
	private boolean finished = false;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.read_book_note);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.read_note_source_text)).setText(intent.getStringExtra("book_note_source_text"));
		noteEdit = (EditText) findViewById(R.id.read_note_edit);
		remainView = (TextView) findViewById(R.id.read_note_remain);
		String content = intent.getStringExtra("book_note_content");
		if (content != null) {
			noteEdit.setText(content);
			// Puts the cursor after the existing note, so typing adds to it.
			noteEdit.setSelection(content.length());
		}
		noteEdit.addTextChangedListener(new NoteLengthWatcher(this));
		View.OnClickListener listener = new BookNoteClickListener(this);
		findViewById(R.id.common_back).setOnClickListener(listener);
		findViewById(R.id.common_menu_tv).setOnClickListener(listener);
		// Shows the count for the prefilled text at once, before any edit fires the watcher; with
		// no earlier note it shows 1000.
		updateRemainCount(MAX_LENGTH - noteEdit.getText().length());
	}

	/** Negative when the note is too long; then it is shown in red. */
	final void updateRemainCount(int remain) {
		remainView.setTextColor(remain >= 0 ? Color.GRAY : Color.RED);
		remainView.setText(String.valueOf(remain));
	}

	/**
	 * Keeps the note (at most 1000 characters) and closes the screen.
	 */
	final void finishNote() {
		// Stops a second save once the screen is closing, such as a back press that arrives after
		// the button.
		if (finished) {
			return;
		}
		String text = noteEdit.getText().toString();
		// A note that is too long keeps the screen open and stores nothing, so the user can
		// shorten it.
		if (text.length() > MAX_LENGTH) {
			showToast(getString(R.string.read_ui_note_too_long));
			return;
		}
		// Set only after the length check, so a rejected attempt can be tried again.
		finished = true;
		Intent intent = getIntent();
		BookNote note = new BookNote();
		note.bookId = intent.getStringExtra("book_id");
		note.bookPath = intent.getStringExtra("book_dir");
		note.chapterIndex = intent.getIntExtra("chapterindex", 0);
		note.chapterName = intent.getStringExtra("chaptername");
		// -1 marks a missing position; the same start and end also pick the note to replace below.
		note.noteStart = intent.getIntExtra("startindex", -1);
		note.noteEnd = intent.getIntExtra("endindex", -1);
		note.sourceText = intent.getStringExtra("book_note_source_text");
		note.noteText = text;
		note.isBought = intent.getIntExtra("isbought", 0);
		note.bookModVersion = intent.getStringExtra("modversion");
		note.drawLineColor = intent.getIntExtra("expcolumn4", 0);
		note.noteTime = System.currentTimeMillis();
		note.modifyTime = String.valueOf(note.noteTime);
		note.status = "1";
		// changed locally: sent with the next sync
		note.cloudStatus = "-1";
		NoteService noteService = new NoteService(this);
		// An update first removes the stored note with the same book, bought flag, chapter and
		// range, so that place keeps one note; the default true only saves.
		if (!intent.getBooleanExtra("book_note_save_or_update", true)) {
			noteService.deleteBookNote(note.bookId, note.isBought, note.chapterIndex, note.noteStart, note.noteEnd);
		}
		noteService.saveBookNote(note);
		// A service is created for each save, and its database is closed right after.
		noteService.closeDB();
		setResult(RESULT_OK, new Intent().putExtra("book_note_content", text));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back does not simply close: it runs the same save, and a note that is too long keeps the
		// screen open.
		finishNote();
	}

	@Override
	protected void onDestroyImpl() {
	}
}
