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
        else if (PartComicsReadActivity.isFollowOrBought(this.activity))
        {
            // A followed or bought book goes to the shelf silently before exiting.
            PartComicsReadActivity.addBookToShelf(activity, true);
            this.activity.exitReader();
        }
        else
        {
            // Otherwise the prompt asks about the shelf; its buttons exit.
            PartComicsReadActivity.showPromptDialog(this.activity);
        }
    }
}
