/*
 * Lists the book's notes grouped by chapter and lets the user jump to, edit or delete one.
 * onScrollEnd rebuilds noteList and a fresh adapter over it. goToNote and showNoteMenu act on a
 * list position, editNote and deleteNote on a chosen row, and deletion rebuilds the list through
 * reload.
 */
package com.dangdang.reader.dread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.BookNoteActivity;
import com.dangdang.reader.dread.adapter.NoteListAdapter;
import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.NoteInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.service.NoteService;
import com.dangdang.reader.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of the book, listed under their chapters. A tap goes to the note, a long press offers
 * to go there, edit or delete it.
 */
public class DmnNoteFragment extends BaseReadFragment {

	/**
	 * This list is shared with the current adapter. Header rows have a null note and the chapter
	 * name as text; note rows carry the note and its source text.
	 */
	private final List<NoteInfo> noteList = new ArrayList<NoteInfo>();
	private NoteListAdapter adapter;
	private View rootView;
	private ListView listView;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.read_dmn_list, container, false);
			listView = (ListView) rootView.findViewById(R.id.read_dmn_mark_listview);
			listView.setOnItemClickListener(new NoteItemClickListener(this));
			listView.setOnItemLongClickListener(new NoteItemLongClickListener(this));
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onScrollPrepare() {
	}

	@Override
	public void reload() {
		onScrollEnd();
	}

	@Override
	public void onScrollEnd() {
		// The list is cleared first so each build starts over. Only a BookInfo2 read info yields
		// notes; any other leaves the list empty and shows the placeholder.
		noteList.clear();
		if (getGlobalApp().getReadInfo() instanceof BookInfo2) {
			BookInfo2 readInfo = (BookInfo2) getGlobalApp().getReadInfo();
			List<BookNote> notes = new NoteService(getActivity()).getBookNoteListByBookId(readInfo.getDefaultPid(),
					readInfo.isBoughtToInt());
			int lastChapter = -1;
			for (BookNote note : notes) {
				// Grouping works as on the marks page: a header goes in whenever the chapter
				// changes from the previous note, so chapters 1, 3, 3 give H1, N, H3, N, N.
				if (note.chapterIndex != lastChapter) {
					lastChapter = note.chapterIndex;
					NoteInfo header = new NoteInfo();
					header.index = note.chapterIndex;
					header.text = note.chapterName;
					noteList.add(header);
				}
				NoteInfo row = new NoteInfo();
				row.index = note.chapterIndex;
				row.note = note;
				row.text = note.sourceText;
				noteList.add(row);
			}
		}
		adapter = new NoteListAdapter(getActivity(), noteList, (Book) getGlobalApp().getBook());
		listView.setAdapter(adapter);
		rootView.findViewById(R.id.read_dmn_empty_layout).setVisibility(noteList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The notes as text, for the export. */
	public String getNoteExportContent() {
		// Returns an empty string until the list has been built once.
		return adapter == null ? "" : adapter.getBookNoteExportContent();
	}

	final void goToNote(int position) {
		BookNote note = noteList.get(position).note;
		// Header rows carry no note, so tapping one does nothing.
		if (note == null) {
			return;
		}
		Book book = (Book) getGlobalApp().getBook();
		GoToParams params = new GoToParams();
		params.setType(IEpubReaderController.GoToType.ElementIndex);
		params.setChapter(book.getChapter(note.chapterIndex));
		// The note's start offset serves as the element index to turn to.
		params.setElementIndex(note.noteStart);
		getGlobalApp().doFunction("function.code.gotopage.chapter", params);
		snapToReadScreen();
	}

	final void showNoteMenu(int position) {
		NoteInfo noteInfo = noteList.get(position);
		if (noteInfo.note == null) {
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.dialog_commonbg);
		dialog.setInfo(noteInfo.note.getSourceText());
		dialog.setLeftButtonText(getString(R.string.read_ui_edit));
		dialog.setRightButtonText(getString(R.string.read_ui_delete));
		dialog.setOnLeftClickListener(new NoteIdClickListener(this, noteInfo, dialog));
		dialog.setOnRightClickListener(new NoteDeleteClickListener(this, noteInfo, dialog));
		dialog.show();
	}

	final void deleteNote(NoteInfo noteInfo) {
		BookNote note = noteInfo.note;
		// A note is identified by book id, bought flag, chapter, and its start and end offsets.
		new NoteService(getActivity()).deleteBookNote(note.bookId, note.isBought, note.chapterIndex, note.noteStart,
				note.noteEnd);
		reload();
	}

	/** Opens the note for editing (BookNoteActivity), as the reading screen does. */
	final void editNote(BookNote note) {
		BookInfo2 readInfo = (BookInfo2) getGlobalApp().getReadInfo();
		Intent intent = new Intent(getActivity(), BookNoteActivity.class);
		intent.putExtra("book_id", note.bookId);
		intent.putExtra("book_name", readInfo.getBookName());
		intent.putExtra("book_note_source_text", note.sourceText);
		intent.putExtra("book_note_content", note.noteText);
		intent.putExtra("book_dir", note.bookPath);
		// The extras carry the note's text, time, chapter and offsets; save_or_update is passed as
		// false.
		intent.putExtra("book_note_save_or_update", false);
		intent.putExtra("book_note_time", note.noteTime);
		intent.putExtra("chaptername", note.chapterName);
		intent.putExtra("chapterindex", note.chapterIndex);
		intent.putExtra("startindex", note.noteStart);
		intent.putExtra("endindex", note.noteEnd);
		startActivity(intent);
	}

	@Override
	public void onDestroyImpl() {
	}
}
