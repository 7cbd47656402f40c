package com.dangdang.reader.dread.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog button that passes the captured position to goToNote, as a tap would, and then closes
 * the dialog.
 */
final class NotePositionDeleteClickListener
    implements android.view.View.OnClickListener
{
    final DmnNoteFragment this$0;
    final Dialog val$dialog;
    final int val$position;

    NotePositionDeleteClickListener(DmnNoteFragment dmnnotefragment, int i, Dialog dialog)
    {
        this$0 = dmnnotefragment;
        val$position = i;
        val$dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        this$0.goToNote(val$position);
        val$dialog.dismiss();
    }
}
