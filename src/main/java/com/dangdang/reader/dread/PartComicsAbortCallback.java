package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.BaseReader;

final class PartComicsAbortCallback implements BaseReader.AbortCallback
{
    final PartComicsReadActivity activity;
    
    PartComicsAbortCallback(PartComicsReadActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void alreadyAbort()
    {
        // Books opened from the shelf exit straight away with no further checks.
        if (this.activity.readInfo.isShelf())
        {
            this.activity.exitReader();
        }
        else if (PartComicsReadActivity.access$3900(this.activity))
        {
            // When the accessor check passes, the accessor is called with true before exiting.
            PartComicsReadActivity.access$3100(activity, true);
            this.activity.exitReader();
        }
        else
        {
            // Otherwise the activity decides the exit path; exitReader is not called here.
            PartComicsReadActivity.access$4000(this.activity);
        }
    }
}
