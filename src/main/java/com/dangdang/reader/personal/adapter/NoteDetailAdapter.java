/*
 * Shows a book's notes, one row per note, with its modify date, the quoted book text and, when
 * present, the user's own note. Share and delete taps are not handled here; each one becomes a
 * message on the handler given to the constructor, with the row position in arg1. removeNote and
 * setData change the list and refresh the view.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.PersonalBookNoteHolder.PersonalBookNoteInfo;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心笔记备注页 adapter
 * 
 * 
 */
public final class NoteDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-visible so ShareClickListener and DeleteClickListener can post to it.
	 */
	Handler handler;
	private List<PersonalBookNoteInfo> notes = new ArrayList<PersonalBookNoteInfo>();

	public NoteDetailAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public final int getCount() {
		return notes.size();
	}

	/**
	 * Removes by equals and refreshes; a note that is not in the list leaves it unchanged but
	 * still triggers a refresh.
	 */
	public final void removeNote(PersonalBookNoteInfo note) {
		notes.remove(note);
		notifyDataSetChanged();
	}

	public final Object getItem(int position) {
		return notes.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	final class NoteDetailViewHolder {
		LinearLayout noteLayout;
		DDTextView timeText;
		DDTextView bookText;
		DDTextView noteText;
		DDImageView shareIcon;
		DDImageView deleteIcon;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		NoteDetailViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_note_detail_item, null);
			holder = new NoteDetailViewHolder();
			holder.noteLayout = (LinearLayout) convertView.findViewById(R.id.note_detail_layout);
			holder.timeText = (DDTextView) convertView.findViewById(R.id.note_time_tv);
			holder.bookText = (DDTextView) convertView.findViewById(R.id.book_detail_tv);
			holder.noteText = (DDTextView) convertView.findViewById(R.id.note_detail_tv);
			holder.shareIcon = (DDImageView) convertView.findViewById(R.id.share_iv);
			holder.deleteIcon = (DDImageView) convertView.findViewById(R.id.delete_iv);
			convertView.setTag(holder);
		} else {
			holder = (NoteDetailViewHolder) convertView.getTag();
		}

		PersonalBookNoteInfo note = notes.get(position);

		holder.timeText.setText(DateUtil.dateFormat(note.getModifyTime(), "yyyy-MM-dd"));

		// New listeners are created on every bind so a recycled row reports the position it now
		// shows, not the one it was built for.
		holder.shareIcon.setOnClickListener(new ShareClickListener(this, position));

		holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));

		holder.bookText.setText(note.getCallOutInfo());

		// Hides the note block when the note text is null or empty. The else branch must restore
		// visibility because a recycled row may have been hidden.
		if (TextUtils.isEmpty(note.getNoteInfo())) {
			holder.noteLayout.setVisibility(View.GONE);
		} else {
			holder.noteLayout.setVisibility(View.VISIBLE);
			holder.noteText.setText(note.getNoteInfo());
		}

		return convertView;
	}

	public final void setData(List<PersonalBookNoteInfo> list) {
		// A null list is ignored and the current notes stay; a non-null list is kept by reference,
		// not copied.
		if (list != null) {
			this.notes = list;
			notifyDataSetChanged();
		}

	}
}
