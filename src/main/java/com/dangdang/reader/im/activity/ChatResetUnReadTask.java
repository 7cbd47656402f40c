/*
 * Resets the unread count of the current chat in DDMessageManager, keyed by the roster's IM id.
 */
package com.dangdang.reader.im.activity;

import android.os.AsyncTask;

import com.dangdang.ddim.manager.DDMessageManager;

/** ClassName: ChatResetUnReadTask <br/> */
final class ChatResetUnReadTask extends AsyncTask<Object, Void, Object> {
    final ChatActivity activity;

    ChatResetUnReadTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on AsyncTask's background thread; the params are ignored, and null is returned
        // since no onPostExecute step follows.
        DDMessageManager.getInstance(activity).resetUnReadNum(activity.roster.getIMId());
        return null;
    }
}
