package com.dangdang.reader.dread.fragment;

import android.app.Dialog;
import android.view.View;

import com.dangdang.reader.dread.data.NoteInfo;

/**
 * Dialog button that passes only the note field of the captured NoteInfo to editNote.
 */
final class NoteIdClickListener
    implements android.view.View.OnClickListener
{
    final DmnNoteFragment fragment;
    final Dialog dialog;
    final NoteInfo noteInfo;

    NoteIdClickListener(DmnNoteFragment dmnnotefragment, NoteInfo noteinfo, Dialog dialog)
    {
        fragment = dmnnotefragment;
        noteInfo = noteinfo;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.editNote(noteInfo.note);
        dialog.dismiss();
    }
}
