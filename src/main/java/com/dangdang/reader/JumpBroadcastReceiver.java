/*
 * Turns jump broadcasts into navigation. Two actions open MainActivity plugins, and gotocolumn
 * opens the channel list for the column code carried in the intent. Empty, findread and unknown
 * actions have no effect.
 */
package com.dangdang.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dangdang.reader.find.FindActivity;
import com.dangdang.reader.store.ChannelListActivity;

final class JumpBroadcastReceiver extends BroadcastReceiver
{
    final MainActivity activity;

    JumpBroadcastReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // findread is excluded up front, so it does nothing in this receiver.
        if (!TextUtils.isEmpty(action) && !"com.dangdang.reader.action.findread".equals(action))
        {
            if ("com.dangdang.reader.action.jumpfanpian".equals(action))
                activity.jumpToPlugin(FindActivity.PLUGIN_FANPIAN);
            else if ("com.dangdang.reader.action.jumpqiangxiandu".equals(action))
                activity.jumpToPlugin(FindActivity.PLUGIN_QIANGXIANDU);
            else if ("com.dangdang.reader.action.gotocolumn".equals(action))
            {
                Intent gotoStore = new Intent(activity.appContext, ChannelListActivity.class);
                // The incoming "columnCode" extra becomes "src_from", and "isFull" is always 1.
                gotoStore.putExtra("src_from", intent.getStringExtra("columnCode"));
                gotoStore.putExtra("isFull", 1);
                activity.appContext.startActivity(gotoStore);
            }
        }
    }
}
