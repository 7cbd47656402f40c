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
    final DmnNoteFragment this$0;
    final Dialog val$dialog;
    final NoteInfo val$noteInfo;

    NoteIdClickListener(DmnNoteFragment dmnnotefragment, NoteInfo noteinfo, Dialog dialog)
    {
        this$0 = dmnnotefragment;
        val$noteInfo = noteinfo;
        val$dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        this$0.editNote(val$noteInfo.note);
        val$dialog.dismiss();
    }
}
