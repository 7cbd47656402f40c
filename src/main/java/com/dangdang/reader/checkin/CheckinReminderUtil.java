/*
 * Keeps check-in reminder state in the private shared preferences file checkin_reminder and drives
 * a daily reminder notification. The reminder switch and the last check-in date are stored per
 * user under keys ending in the MD5 of the user id; the pressed date and the message prompt flag
 * are shared by all users. startAlarm schedules a repeating broadcast to ReminderReceiver, which
 * posts the notification only for a logged-in user whose switch is on and who has not checked in
 * today; a tap on that notification comes back to the same receiver to open the check-in page.
 */
package com.dangdang.reader.checkin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.GuideActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.MD5Util;

import java.util.Calendar;
import java.util.TimeZone;

public final class CheckinReminderUtil {
    /**
     * Hashing the id keeps each user's switch separate; commit writes synchronously before
     * returning.
     */
    public static void setUseAlarm(Context context, String userId, boolean useAlarm) {
        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("pref_checkin_reminder_switch_" + MD5Util.getMD5Str(userId), useAlarm);
        editor.commit();
    }

    public static boolean isUseAlarm(Context context, String userId) {
        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        // Defaults to false, so a user who never set the switch gets no reminder.
        return sp.getBoolean("pref_checkin_reminder_switch_" + MD5Util.getMD5Str(userId), false);
    }

    public static boolean isCheckinToday(Context context, String userId){
        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        String lastday = sp.getString("pref_checkin_last_date_" + MD5Util.getMD5Str(userId), "");

        // Today is formatted in GMT+8 as year, the raw zero-based Calendar.MONTH and the day, the
        // last two padded to two digits; setCheckinToday writes the same format, so the strings
        // compare directly.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        String today = String.format("%d%02d%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // A user with no stored date reads as not checked in today.
        return today.equalsIgnoreCase(lastday);
    }

    public static void setCheckinToday(Context context, String userId){
        // Stamps the day from the server date rather than the device clock.
        Calendar cal = ServerDateUtil.getServerDate();
        String today = String.format("%d%02d%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pref_checkin_last_date_" + MD5Util.getMD5Str(userId), today);
        editor.commit();
    }

    /**
     * Not per user: one pressed date is shared across accounts, in the same format as
     * isCheckinToday.
     */
    public static boolean isCheckinPressedToday(Context context){
        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        String lastday = sp.getString("pref_checkin_pressed_date", "");

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        String today = String.format("%d%02d%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        return today.equalsIgnoreCase(lastday);
    }


    public static void setCheckinPressedToday(Context context){
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        String today = String.format("%d%02d%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pref_checkin_pressed_date", today);
        editor.commit();
    }

    public static boolean isCheckinMsgPrompt(Context context){
        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        // Defaults to true; setCheckinMsgPrompt only turns it off, and nothing in this class turns
        // it back on.
        return sp.getBoolean("pref_checkin_msg_prompt", true);
    }

    public static void setCheckinMsgPrompt(Context context){
        SharedPreferences sp = context.getSharedPreferences("checkin_reminder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("pref_checkin_msg_prompt", false);
        editor.commit();
    }

    /**
     * 每天10点定时通知
     */
    public static void startAlarm(Context context) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        // Request code 0 with the same intent yields the same PendingIntent, so calling this again
        // replaces the earlier alarm instead of adding one.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar current = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        // If 10:00 today has already passed, the first firing moves to tomorrow; after that it
        // repeats every INTERVAL_DAY.
        if (current.after(start)) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
    }

    public static void clearNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 matches the id ReminderReceiver posts its notification with.
        notificationManager.cancel(0);
    }

    /**
     * Handles two broadcasts, told apart by the action: the daily alarm, and a tap on its own
     * notification.
     */
    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if("action_checkin_reminder_notification_pressed".equals(intent.getAction())){
                LogM.i("ReminderReceiver", "notification pressed..");
                // If the app is in front, a broadcast lets the running UI switch to check-in;
                // otherwise GuideActivity is started with NEW_TASK, which a receiver context needs
                // in order to start an activity, plus CLEAR_TOP.
                if(ImMessageHelper.isTopActivity(context)){
                    Intent i = new Intent("action_notification_pressed");
                    i.putExtra("extra_start_main_type", "extra_start_main_type_checkin");
                    context.sendBroadcast(i);
                }else{
                    Intent i = new Intent(context, GuideActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("extra_start_main_type", "extra_start_main_type_checkin");
                    context.startActivity(i);
                }
                // Returns so a tap never posts another notification.
                return;

            }


            // Checks run in order: logged-in user, switch on, not checked in today; any failing
            // check ends without a notification.
            DangUserInfo userInfo = ShelfManager.getInstance(context).getCurrentUser();
            if(userInfo == null){
                LogM.i("ReminderReceiver", "user == null.  return.");
                return;
            }

            if(!CheckinReminderUtil.isUseAlarm(context, userInfo.id)){
                LogM.i("ReminderReceiver", "switch is off,.  return.");
                return;
            }

            if(CheckinReminderUtil.isCheckinToday(context, userInfo.id)){
                LogM.i("ReminderReceiver", "today checked in,.  return.");
                return;
            }

            LogM.i("ReminderReceiver", "show notification..");

            // The tap intent targets this receiver with the pressed action; the different action
            // makes it a separate PendingIntent from the alarm's, even with request code 0.
            Intent i = new Intent(context, ReminderReceiver.class);
            i.setAction("action_checkin_reminder_notification_pressed");
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher_s).setContentTitle("小当喊你签到啦~")
                    .setContentText("连续签到掉铃铛，钱包君再也不会瘦成一道闪电啦！").setAutoCancel(true)
                    .setContentIntent(pIntent).setDefaults(Notification.DEFAULT_SOUND
                            | Notification.DEFAULT_VIBRATE);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, builder.build());
        }
    }
}
