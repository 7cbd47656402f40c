/*
 * A static-only helper; the private constructor prevents instances. Cancel has a null listener, so
 * it only closes the dialog. The receiving handler must treat what 8 as a note delete and cast obj
 * to PersonalBookNoteInfo.
 */
package com.dangdang.reader.personal.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;

/**
 * 删除笔记的确认对话框：确认后把笔记作为消息 8 交给 handler
 */
public final class NoteDialogUtil {

	private NoteDialogUtil() {
	}

	/**
	 * A null note shows no dialog.
	 */
	public static void showDeleteNoteDialog(Activity activity, final PersonalBookNoteHolder.PersonalBookNoteInfo note,
			final Handler handler) {
		// A null activity also shows nothing, because the builder needs one.
		if (activity == null || note == null) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.personal_del_note_confirm)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendMessage(handler.obtainMessage(8, note));
					}
				})
				.show();
	}
}
