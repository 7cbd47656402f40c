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
    final DmnNoteFragment fragment;
    final Dialog dialog;
    final int position;

    NotePositionDeleteClickListener(DmnNoteFragment dmnnotefragment, int i, Dialog dialog)
    {
        fragment = dmnnotefragment;
        position = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.goToNote(position);
        dialog.dismiss();
    }
}
