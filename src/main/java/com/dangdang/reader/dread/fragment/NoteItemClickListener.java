package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a note forwards the tapped position to goToNote.
 */
final class NoteItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final DmnNoteFragment this$0;

    NoteItemClickListener(DmnNoteFragment dmnnotefragment)
    {
        this$0 = dmnnotefragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        this$0.goToNote(i);
    }
}
