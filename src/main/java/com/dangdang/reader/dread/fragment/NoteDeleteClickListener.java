package com.dangdang.reader.dread.fragment;

import android.app.Dialog;
import android.view.View;

import com.dangdang.reader.dread.data.NoteInfo;

/**
 * Dialog button that passes the captured NoteInfo to deleteNote and then dismisses the dialog.
 */
final class NoteDeleteClickListener
    implements android.view.View.OnClickListener
{
    final DmnNoteFragment fragment;
    final Dialog dialog;
    final NoteInfo noteInfo;

    NoteDeleteClickListener(DmnNoteFragment dmnnotefragment, NoteInfo noteinfo, Dialog dialog)
    {
        fragment = dmnnotefragment;
        noteInfo = noteinfo;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.deleteNote(noteInfo);
        dialog.dismiss();
    }
}
