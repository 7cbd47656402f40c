package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a note forwards the tapped position to goToNote.
 */
final class NoteItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final DmnNoteFragment fragment;

    NoteItemClickListener(DmnNoteFragment dmnnotefragment)
    {
        fragment = dmnnotefragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.goToNote(i);
    }
}
