/*
 * Keeps one ongoing listen-to-book notification in static state. showNotification builds it and
 * caches the manager and the Notification. The update methods change the cached RemoteViews and
 * post again under the same id. cancelNotification removes it and clears both fields. Updates and
 * cancel do nothing until showNotification has run.
 */
package com.dangdang.reader.dread.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.ReadMainActivity;
import com.dangdang.reader.dread.data.BookInfo2;

/**
 * 听书通知宿主类
 */

public final class TtsNotification {
    public static String PLAY_PAUSE_ACTION = "play_pause_action";
    public static String FROM_DDTTS_NOTIFICATION = "from_ddtts_notification";

    private static NotificationManager notificationManager;
    private static Notification notification;

    public static void showNotification(Context context, BookInfo2 bookInfo) {
        // The manager is fetched once and reused until cancelNotification clears it.
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String bookName = bookInfo.getBookName();
        String productId = bookInfo.getDefaultPid();
        String bookDir = bookInfo.getBookDir();
        String bookFile = bookInfo.getBookFile();
        int bookType = bookInfo.getEBookType();

        CharSequence tip = context.getResources().getString(R.string.tts_notifion_tip);
        // Each call replaces the cached Notification, so later updates act on the newest one.
        notification = new Notification(R.drawable.ic_launcher_s, tip, System.currentTimeMillis());
        // FLAG_NO_CLEAR stops clear-all from dismissing it, and within this code it is removed
        // only by cancelNotification.
        notification.flags = Notification.FLAG_NO_CLEAR;

        Intent intent = new Intent(context, ReadMainActivity.class);
        intent.putExtra("productid", productId);
        intent.putExtra("book_name", bookName);
        intent.putExtra("book_dir", bookDir);
        intent.putExtra("book_epub", bookFile);
        intent.putExtra("booktype", bookType);
        intent.putExtra("is_bought", bookInfo.isBought());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap opens the book shown last.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pIntent;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.tts_notification_layout);
        String namePre = context.getResources().getString(R.string.tts_book_name_pre);
        String namePost = context.getResources().getString(R.string.tts_book_name_post);
        remoteViews.setTextViewText(R.id.tts_book_name_tv, namePre + bookName + namePost);
        remoteViews.setViewVisibility(R.id.time_tv, View.GONE);

        // Below Ice Cream Sandwich the play icon is hidden instead of being wired to the
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Intent playPause = new Intent();
            playPause.setAction(PLAY_PAUSE_ACTION);
            // The broadcast names no component or package, so any receiver registered for
            // PLAY_PAUSE_ACTION can receive it.
            PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 0, playPause, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play_icon, pausePendingIntent);
        } else {
            remoteViews.setViewVisibility(R.id.play_icon, View.GONE);
        }
        notification.contentView = remoteViews;
        // The drawable id serves only as the notification id. Every method here uses the same one,
        // so each post replaces the previous notification.
        notificationManager.notify(R.drawable.tts_listen_bg, notification);
    }

    public static void updateNotification(String time) {
        if (notificationManager != null && notification != null) {
            RemoteViews remoteViews = notification.contentView;
            // A null time hides the time line, and any other string is shown as given.
            if (time == null) {
                remoteViews.setViewVisibility(R.id.time_tv, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.time_tv, View.VISIBLE);
                remoteViews.setTextViewText(R.id.time_tv, time);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                remoteViews.setViewVisibility(R.id.play_icon, View.GONE);
            }
            notificationManager.notify(R.drawable.tts_listen_bg, notification);
        }
    }

    public static void updateNotificationPlayState(boolean isPlaying) {
        if (notificationManager != null && notification != null) {
            RemoteViews remoteViews = notification.contentView;
            // The icon changes only in the cached views and takes effect with the post below.
            if (isPlaying) {
                remoteViews.setImageViewResource(R.id.play_icon, R.drawable.tts_play_bg);
            } else {
                remoteViews.setImageViewResource(R.id.play_icon, R.drawable.tts_pause_bg);
            }
            notificationManager.notify(R.drawable.tts_listen_bg, notification);
        }
    }

    public static void cancelNotification() {
        if (notificationManager != null && notification != null) {
            notificationManager.cancel(R.drawable.tts_listen_bg);
            notificationManager = null;
            notification = null;
        }
    }

}
