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
    final DmnNoteFragment this$0;
    final Dialog val$dialog;
    final NoteInfo val$noteInfo;

    NoteDeleteClickListener(DmnNoteFragment dmnnotefragment, NoteInfo noteinfo, Dialog dialog)
    {
        this$0 = dmnnotefragment;
        val$noteInfo = noteinfo;
        val$dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        this$0.deleteNote(val$noteInfo);
        val$dialog.dismiss();
    }
}
