/*
 * Listens to the comics reader's composing; only two of its hooks act. Once the book structure is
 * built, it resets progress for a changed file, prepares landscape display and the dictionary
 * file, and marks composing done. It then sends message 1 to the activity's handler and broadcasts
 * that parsing has finished. A status of -111 posts an error message followed by message 4.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.os.Message;

import com.dangdang.reader.dread.config.DictConfig;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.zframework.utils.DRUiUtility;

final class PartComicsReadCallback implements ReaderAppBase.ComposeListener
{
    final PartComicsReadActivity activity;
    
    PartComicsReadCallback(PartComicsReadActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onStart(PageCountable bitmapReader)
    {
        
    }
    
    @Override
    public final void onVersion(int startPageIndex, int maxCount)
    {
        
    }
    
    @Override
    public final void onBeingComposing(ReaderAppBase.ComposingProgress composingProgress)
    {
       
    }
    
    @Override
    public final void onStructFinish(PageCountable bitmapReader)
    {
        // Saved progress is kept only when getBook reports the same file; otherwise it is reset
        // before the handler is signalled.
        if (!this.activity.getBook().isTheSameFile())
        {
            this.activity.readInfo.resetProgress();
        }
        
        if (this.activity.readInfo.isLandScape())
        {
            DRUiUtility.getUiUtilityInstance().DontKeepContext(this.activity);
        }
        DictConfig dictConfig = new DictConfig(this.activity.getApplicationContext());
        dictConfig.checkDictFile();
        // Composing is marked done before message 1 is sent, so the handler already sees the flag
        // set.
        this.activity.comicsApp.setComposingDone(true);
        this.activity.handler.sendEmptyMessage(0x01);
        // The parser-finish broadcast goes out last, after the handler message has been queued.
        Intent intent1 = new Intent();
        intent1.setAction("android.dang.action.book.parserfinish");
        this.activity.sendBroadcast(intent1);
    }
    
    @Override
    public final void onFinish(int result, PageCountable bitmapReader,
        AvailabilityProvider availabilityProvider)
    {
        
    }
    
    @Override
    public final void onStatus(int statusCode, String message)
    {
        // Only status -111 is handled; any other code or message is dropped here.
        if (statusCode == -111)
        {
            int stringResId = PartComicsReadActivity.getErrorStringRes(statusCode);
            Message msg = this.activity.handler.obtainMessage();
            // Message 6 carries the error string resource id in arg1, and message 4 is queued
            // right after it.
            msg.what = 0x06;
            msg.arg1 = stringResId;
            this.activity.handler.sendMessage(msg);
            this.activity.handler.sendEmptyMessage(0x04);
        }
    }
}
