/*
 * Wraps a PopupWindow holding one text view that shows a note at a given spot over a parent view.
 * show stores the note id as the text view's tag. NoteContentClickListener is given this object,
 * is attached to the text view and can reach the package-private clickListener.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;

/**
 * The text of a note shown over the page where it is; tapping it goes to the note (its id) and
 * closes it.
 */
public class NoteView {

	/** The note with the id was tapped. */
	public interface NoteClickListener {
		void onClick(int noteId);
	}

	NoteClickListener clickListener;
	private final TextView contentView;
	private final PopupWindow popupWindow;

	public NoteView(Context context) {
		View root = View.inflate(context, R.layout.read_note_view, null);
		contentView = (TextView) root.findViewById(R.id.reader_note_content);
		contentView.setOnClickListener(new NoteContentClickListener(this));
		// The popup is focusable and is set to receive touches outside its window.
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setOutsideTouchable(true);
	}

	public void setOnNoteClickListener(NoteClickListener listener) {
		clickListener = listener;
	}

	public void show(View parent, int noteId, String text, int x, int y) {
		contentView.setText(text);
		contentView.setTag(noteId);
		// x and y are offsets from the top-left of the window that holds parent.
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
	}

	public void hide() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
