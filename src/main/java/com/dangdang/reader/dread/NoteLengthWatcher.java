/*
 * Keeps the note screen's remaining-character counter in step with the text box, against a limit
 * of 1000.
 */
package com.dangdang.reader.dread;

import android.text.Editable;
import android.text.TextWatcher;

final class NoteLengthWatcher implements TextWatcher {
	
    final BookNoteActivity activity;
    
    NoteLengthWatcher(BookNoteActivity activity) {
    	
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
    	
        // Reads noteEdit directly. With 250 characters typed this passes 750, and past 1000
        // characters the value goes negative.
        this.activity.updateRemainCount(1000 - this.activity.noteEdit.getText().toString().length());
    }
}
