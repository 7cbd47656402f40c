/*
 * Listens to the chat connection. On connect it only logs; on disconnect it logs the error code
 * and clears the shared static MainActivity.imLoggedIn flag.
 */
package com.dangdang.reader.im;

import com.dangdang.reader.MainActivity;
import com.dangdang.zframework.log.LogM;
import com.easemob.EMConnectionListener;

/**
 * Follows the connection to the chat server for the main screen. When the connection goes down the
 * IM login is marked as lost, so the next login request logs in to the chat server again.
 */
public final class ImEventListener implements EMConnectionListener
{
    private static final String TAG = "ImEventListener";

    final MainActivity activity;

    public ImEventListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onConnected()
    {
        LogM.d(TAG, "im connected");
    }

    @Override
    public final void onDisconnected(int error)
    {
        LogM.e(TAG, "im disconnected, error = " + error);
        // This writes a static flag, so it affects every MainActivity and not just the one held
        // here.
        MainActivity.imLoggedIn = false;
    }
}
