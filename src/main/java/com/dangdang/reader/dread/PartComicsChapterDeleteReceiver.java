/*
 * Broadcast receiver that marks the comics reader as needing a reset after a comics chapter is
 * deleted successfully.
 */
package com.dangdang.reader.dread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PartComicsChapterDeleteReceiver extends BroadcastReceiver
{
    final PartComicsReadActivity activity;
    
    PartComicsChapterDeleteReceiver(PartComicsReadActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // With the constant on the left of equals, a null action simply does not match.
        if ("android.dang.action.delete.comics.chapter.success".equals(action))
        {
            PartComicsReadActivity.markNeedReset(activity);
        }
    }
}
