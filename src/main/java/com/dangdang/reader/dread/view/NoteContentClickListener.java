/*
 * Handles clicks on note content: when the clicked view is the note content, it passes that view's
 * tag, cast to Integer, to the owning NoteView's listener if one is set, then hides the note view.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;

final class NoteContentClickListener implements View.OnClickListener {
    final NoteView owner;

    NoteContentClickListener(NoteView owner2) {
        owner = owner2;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.reader_note_content:
            if (owner.clickListener != null) {
                owner.clickListener.onClick((Integer) view.getTag());
            }
            owner.hide();
            break;
        }
    }
}
