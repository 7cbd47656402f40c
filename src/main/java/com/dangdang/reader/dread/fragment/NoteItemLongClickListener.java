package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a note hands the position to showNoteMenu.
 */
final class NoteItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{
    final DmnNoteFragment fragment;

    NoteItemLongClickListener(DmnNoteFragment dmnnotefragment)
    {
        fragment = dmnnotefragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.showNoteMenu(i);
        // Consumes the long press so the ordinary item click does not also fire.
        return true;
    }
}
