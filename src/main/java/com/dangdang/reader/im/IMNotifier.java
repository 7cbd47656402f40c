/*
 * Posts status-bar notifications for incoming chat messages and for channel-type custom messages,
 * but only when ImMessageHelper reports the app is not on top and the account's channel message
 * switch is on. Both entry points resolve a title, a body and an avatar file already in the image
 * loader's disk cache. They wrap the message in a broadcast intent and hand all of it to
 * buildNotification and then showNotification. The notification id and the PendingIntent request
 * code both come from the message id's hashCode, so a later message with the same id replaces the
 * earlier notification. The NotificationManager and AccountManager are created lazily and cached
 * in static fields that both paths share.
 */
package com.dangdang.reader.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.reader.R;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.BadgeHelper;
import com.dangdang.zframework.utils.BitmapUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * message notification
 */
public final class IMNotifier
{
    /**
     * Fetched from the first context that reaches showNotification and reused for every later
     * notification.
     */
    private static NotificationManager notificationManager;
    /**
     * Built from the first context passed to either entry point and kept for the life of the
     * process.
     */
    private static AccountManager accountManager;

    /** process IM message **/
    @SuppressWarnings("deprecation")
    public static void onIMNotifyMessage(Context context, DDMessage message)
    {
        // judge application running background
        if (!ImMessageHelper.isTopActivity(context))
        {
            if (accountManager == null)
            {
                accountManager = new AccountManager(context);
            }

            // When the switch is off the method returns without showing anything or touching the
            // badge count.
            boolean isMsgOn = accountManager.getChannelMsgSwitch();
            // setting message switch on
            if (isMsgOn)
            {
                DDBaseBody msgBody = message.getMsgBody();
                // A message without a body produces no notification and no badge update.
                if (msgBody != null)
                {
                	String title = msgBody.getNickName();
                    String content = ImMessageHelper.getContent(message);

                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Only a file already in the disk cache is used; nothing is downloaded here,
                    // so an avatar not yet cached falls back to the default icon.
                    File imageFile = imageLoader.getDiskCache().get(msgBody.getUserPic());
                    String iconUrl = (imageFile != null && imageFile.exists()) ? imageFile.getAbsolutePath() : null;

                    // notification info
                    Intent intent = new Intent("com.dangdang.reader.receiver.DDNOTIFICATION");
                    intent.putExtra("message_type", "message_type_im");
                    // The whole message travels as an extra, so the receiver of this action can
                    // rebuild the conversation from it.
                    intent.putExtra("message", message);
                    // FLAG_CANCEL_CURRENT drops any PendingIntent with the same request code, so
                    // the extras always carry the newest message. Two different ids with equal
                    // hash codes share one slot.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.getImid().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    // build Notification
                    Notification notification = buildNotification(context, title, content, iconUrl, R.drawable.user_default_circle, pendingIntent);

                    // show notification message
                    showNotification(context, message.getImid().hashCode(), notification);

                    // set unread message count
                    BadgeHelper.sendBadgeNumber(context, 1);
                }
            }
        }
    }

    /** display Notification **/
    private static void showNotification(Context context, int id, Notification notification)
    {
        // manager the global status bar
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Posting again with an id already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(id, notification);
    }

    /** builder new notification **/
    @SuppressWarnings("deprecation")
    private static Notification buildNotification(Context context, String title, String body, String iconPath, int defIconRes, PendingIntent contentIntent)
    {
        Notification result;
        Bitmap icon;

        // A non-null path is expected to point at an existing cached file, since both callers only
        // pass a path after checking exists().
        if (iconPath != null)
        {
            Bitmap oriBitmap = BitmapFactory.decodeFile(iconPath);
            // The corner radius is 10 dp turned into pixels for this device before rounding the
            // avatar.
            int r = UiUtil.dip2px(context, 10);
            icon = BitmapUtil.getRoundedCornerBitmap(oriBitmap, r);
        } else
        {
            // Each caller supplies its own fallback: the default user circle for chat messages and
            // the default channel icon for channel messages.
            icon = BitmapFactory.decodeResource(context.getResources(), defIconRes);
        }

        // For example, title "A" and body "hello" give the ticker "A : hello".
        String tickerText = title + " : " + body;
        // From API 16 the Builder is used; older devices take the deprecated constructor path,
        // which never sets the large icon, so the avatar only appears on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setTicker(tickerText);
            // Auto-cancel removes the notification once the user taps it.
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.icon_im_notification);
            builder.setLargeIcon(icon);
            result = builder.build();
        } else
        {
            Notification notifyDetails = new Notification(R.drawable.icon_im_notification, tickerText, System.currentTimeMillis());
            // The flags are assigned rather than combined, so auto-cancel is the only flag set on
            // this path.
            notifyDetails.flags = Notification.FLAG_AUTO_CANCEL;
            notifyDetails.setLatestEventInfo(context, title, body, contentIntent);
            result = notifyDetails;
        }

        return result;
    }

    /** process IM Custom message **/
    @SuppressWarnings("deprecation")
    public static void onIMCustomNotifyMessage(Context context, HomeMessage customMessage)
    {
        // judge application running background
        if (!ImMessageHelper.isTopActivity(context))
        {
            if (accountManager == null)
            {
                accountManager = new AccountManager(context);
            }

            // Only custom messages of type "channel_booklist" or "channel_artical" pass the check
            // below; every other type is ignored.
            boolean isMsgOn = accountManager.getChannelMsgSwitch();
            // setting message switch on
            if (isMsgOn && customMessage != null && ("channel_booklist".equals(customMessage.getType()) ||
                                                        "channel_artical".equals(customMessage.getType())))
            {
                String contentJson = customMessage.getContentJson();
                // The content JSON holds a "channel" field that is itself parsed a second time
                // into ChannelInfo, which supplies the title and icon.
                String channel = JSON.parseObject(contentJson).getString("channel");
                ChannelInfo channelInfo = JSON.parseObject(channel, ChannelInfo.class);

                String title = channelInfo.getTitle();
                String body = customMessage.getContent();

                ImageLoader imageLoader = ImageLoader.getInstance();
                File imageFile = imageLoader.getDiskCache().get(channelInfo.getIcon());
                String iconUrl = (imageFile != null && imageFile.exists()) ? imageFile.getAbsolutePath() : null;

                // notification info
                Intent intent = new Intent("com.dangdang.reader.receiver.DDNOTIFICATION");
                // This type tag tells the receiver to treat the extra as a HomeMessage rather than
                // a DDMessage.
                intent.putExtra("message_type", "message_type_custom");
                intent.putExtra("message", customMessage);
                // Unlike the chat path, this path keys on getMsgId and sends no badge update.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, customMessage.getMsgId().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

                // build Notification
                Notification notification = buildNotification(context, title, body, iconUrl, R.drawable.icon_channel_default, pendingIntent);

                // show notification message
                showNotification(context, customMessage.getMsgId().hashCode(), notification);
            }
        }
    }
}
