/*
 * Runnable that, when run, passes the receiver's activity and the stored Intent to
 * CommunityActivity.handleNewMessage, so that handling can be posted and run later.
 */
package com.dangdang.reader.find;

import android.content.Intent;

final class CommunityIntentTask implements Runnable
{
    final CommunityActivity.NewMessageReceiver task;
    final Intent intent;
    
    CommunityIntentTask(CommunityActivity.NewMessageReceiver task, Intent intent)
    {
        this.task = task;
        this.intent = intent;
    }
    
    @Override
    public final void run()
    {
        CommunityActivity.handleNewMessage(task.activity, intent);
    }
}
