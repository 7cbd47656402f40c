/*
 * Handles the directory, bookmark and note tab buttons, plus the share and note-export buttons, of
 * the directory/mark/note screen. Tab buttons set currentTab to 1, 3 or 5 and refresh the tabs and
 * content. Share and export hand off to the activity.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class DirectoryMarkNoteClickListener implements android.view.View.OnClickListener {
	final DirectoryMarkNoteActivity activity;

	DirectoryMarkNoteClickListener(DirectoryMarkNoteActivity directorymarknoteactivity) {
		this.activity = directorymarknoteactivity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.read_dmn_dir:
			activity.currentTab = 1;
			// The directory and bookmark tabs hide the note export button before they refresh.
			activity.hideNoteExport();
			activity.refreshTabs();
			activity.refreshContent();
			break;
		case R.id.read_dmn_mark:
			activity.currentTab = 3;
			activity.hideNoteExport();
			activity.refreshTabs();
			activity.refreshContent();
			break;
		case R.id.read_dmn_note:
			// The note tab keeps the export button that the other two tabs hide.
			activity.currentTab = 5;
			activity.refreshTabs();
			activity.refreshContent();
			break;
		case R.id.read_dmn_share:
			activity.shareBook();
			break;
		case R.id.read_dmn_note_export:
			// The export content is read from the activity at click time and passed straight back
			// to exportBookNote.
			activity.exportBookNote(activity.getNoteExportContent());
			break;
		default:
			break;
		}
	}
}
