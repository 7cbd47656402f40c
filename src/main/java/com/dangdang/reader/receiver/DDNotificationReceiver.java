/*
 * Copies the message_type and message extras of an IM broadcast into a new intent. If the app's
 * own activity is on top, the intent is re-sent as an action_im_push broadcast; otherwise it
 * launches GuideActivity in a new task with the same extras.
 */
package com.dangdang.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.GuideActivity;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.zframework.log.LogM;

/**
 * IM消息广播
 * 
 */
public class DDNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogM.d("DDNotificationReceiver : onReceive = " + intent);
        if (intent != null) {
            Intent mIntent = new Intent();
            mIntent.putExtra("message_type", intent.getStringExtra("message_type"));
            mIntent.putExtra("message", intent.getSerializableExtra("message"));

            // Both branches set extra_start_main_type to extra_start_main_type_im. The push
            // receiver uses extra_start_main_type_push for the same extra, so the receiving side
            // can tell IM launches from push launches.
            if (ImMessageHelper.isTopActivity(context)) { // 最顶层的Activity类是自己的程序
                mIntent.setAction("action_im_push");
                mIntent.putExtra("extra_start_main_type", "extra_start_main_type_im");
                context.sendBroadcast(mIntent);
            } else {
                mIntent.setClass(context, GuideActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("extra_start_main_type", "extra_start_main_type_im");
                context.startActivity(mIntent);
            }
        }
    }

}
