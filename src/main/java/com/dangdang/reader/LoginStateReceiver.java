/*
 * Reacts to account and push broadcasts for MainActivity. On login, it requests the IM user,
 * schedules a reading-time sync, may batch-subscribe cached channels and refreshes notifications.
 * On logout, it clears IM credentials and state, broadcasts a refresh and clears check-in
 * notifications. Push actions are forwarded to the activity's handlers.
 */
package com.dangdang.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dangdang.reader.checkin.CheckinReminderUtil;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.utils.FirstGuideManager;

final class LoginStateReceiver extends BroadcastReceiver
{
    final MainActivity activity;

    LoginStateReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.dangdang.reader.action.login.success".equals(action))
        {
            activity.requestImUser();
            // Schedules the reading time sync five seconds after login.
            activity.handler.sendEmptyMessageDelayed(MainActivity.SYNC_READING_TIME, 5000L);

            // Cached channel IDs are read before the login check but used only when the batch
            // subscribe actually runs.
            String subsriberStr = activity.subscribeCache.getChannelIds();
            if(activity.accountManager.isLogin())
            {
                //如果没有批量订阅过，执行批量订阅
                boolean isSubscriber = FirstGuideManager.getInstance(activity).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_BATCH_SUBSCRIBE);
                if(isSubscriber)
                {
                    activity.batchSubscribeChannels(subsriberStr);
                }
            }

            // Stops here, leaving the notification count untouched, when either value set by
            // BaiduDataReceiver is missing.
            if (TextUtils.isEmpty(activity.notificationSinceTime) || TextUtils.isEmpty(activity.notificationSinceId))
               return;
            ((DDApplication)activity.getApplicationContext()).notificationCount=0;
            activity.requestUpdateNotification();
        }
        else if ("com.dangdang.reader.action.logout.success".equals(action))
        {
            activity.accountManager.setImUserId("");
            activity.accountManager.setImUserPwd("");
            // Resets the static retry counter shared through the MainActivity class.
            MainActivity.imLoginRetryCount = 0;
            IMSessionManager.getInstance().resetIMinfo();
            Intent intent2 = new Intent("action_login_out_refresh");
            activity.appContext.sendBroadcast(intent2);
            activity.logoutImServer();
            CheckinReminderUtil.clearNotification(activity);
        }
        else if ("action_baidu_push".equals(action))
            activity.handlePushMessage(intent);
        else if ("action_im_push".equals(action))
            activity.handleImMessage(intent);
        // A separate if, outside the chain above, so it is tested for every action including login
        // and logout.
        if ("action_notification_pressed".equals(action))
            activity.handleIntent(intent);
    }
}
