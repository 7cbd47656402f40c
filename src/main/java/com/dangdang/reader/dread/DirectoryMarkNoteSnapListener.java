/*
 * Click handler for the directory/mark/note screen; it calls snapToReadScreen on the activity,
 * whichever view was clicked.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class DirectoryMarkNoteSnapListener implements android.view.View.OnClickListener {
	final DirectoryMarkNoteActivity activity;

	DirectoryMarkNoteSnapListener(DirectoryMarkNoteActivity directorymarknoteactivity) {
		this.activity = directorymarknoteactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.snapToReadScreen();
	}
}
