/*
 * Runs comics reader events on the handler's thread. Message 1 completes loading through
 * onComicsLoaded. Message 2 shows the comics_training_free_unsupport toast and then closes the
 * activity. Other codes are ignored.
 */
package com.dangdang.reader.dread;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.R;

final class ComicsReadHandler extends Handler
{
    final ComicsReadActivity activity;

    ComicsReadHandler(ComicsReadActivity comicsreadactivity)
    {
    	this.activity = comicsreadactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what)
        {
        case 1:
            activity.onComicsLoaded();
            break;

        case 2:
            activity.showToast(R.string.comics_training_free_unsupport);
            activity.finish();
            break;

        default:
            break;
        }
    }
}
