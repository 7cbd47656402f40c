/*
 * Blocks touches on a setting that cannot be used and shows the unsupported-conversion tip through
 * the reader's showtoast function instead.
 */
package com.dangdang.reader.dread;

import android.view.MotionEvent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.epub.ReaderApp;

final class MoreSettingsUnsupportedTouchListener implements View.OnTouchListener
{
    final MoreReadSettingsActivity activity;
    final ReaderApp reader;
    
    MoreSettingsUnsupportedTouchListener(MoreReadSettingsActivity act, ReaderApp reader)
    {
        this.activity = act;
        this.reader = reader;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent ev)
    {
        reader.doFunction("function.code.showtoast",
            R.string.tips_unsupport_convert);
        // Returning true consumes the event, so the view never reacts, and the tip is requested
        // again for each touch event of a gesture.
        return true;
    }
}
