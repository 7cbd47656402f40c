/*
 * Routes taps on the note screen's header buttons to the activity.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class BookNoteClickListener implements View.OnClickListener {
	
    final BookNoteActivity activity;
    
    BookNoteClickListener(final BookNoteActivity activity1) {
    	
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        switch (v.getId()) {
            // All three ids share one action: the back button, the menu text and the comment back
            // button each end the note through finishNote.
            case R.id.common_back:
            case R.id.common_menu_tv:
            case R.id.read_comment_back:
            	
                this.activity.finishNote();
                break;
           }
    }
}
