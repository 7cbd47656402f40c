/*
 * Carries a received broadcast intent onto the activity's handler; run passes it, with the
 * receiver's enclosing ShelfActivity, to the static ShelfActivity.handleReceivedAction.
 */
package com.dangdang.reader.shelf;

import android.content.Intent;

final class IntentDispatchRunnable implements Runnable
{
    final Intent                         intent;
    final ShelfActivity.ShelfActionReceiver receiver;

    IntentDispatchRunnable(final ShelfActivity.ShelfActionReceiver receiver, final Intent intent)
    {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public final void run()
    {
        ShelfActivity.handleReceivedAction(receiver.getActivity(), intent);
    }
}
