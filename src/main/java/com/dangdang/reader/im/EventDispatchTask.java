/*
 * Runs one IM SDK event as a Runnable that ReaderEventListener posts to its Handler, and turns
 * chat messages into stored app state. A new-message event carries one EMMessage and an offline
 * event carries a List of them. Each message is converted to a DDMessage and split by body type.
 * Custom bodies go to the listener's handleCustomMessage. Chat bodies are saved, the sender's
 * roster entry is updated, the home message list is updated and an in-app broadcast is sent. All
 * of this work uses the listener's package-private context field, and other event types do
 * nothing.
 */
package com.dangdang.reader.im;

import com.dangdang.ddim.convert.MessageConverter;
import com.dangdang.ddim.db.MessageDao;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.zframework.log.LogM;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class EventDispatchTask
    implements Runnable
{
    /**
     * Supplies the context for every DAO, notifier and broadcast call, and receives custom
     * payloads.
     */
    final ReaderEventListener listener;
    /**
     * Its getEvent() picks the branch, and its getData() holds either one EMMessage or a List of
     * them.
     */
    final EMNotifierEvent event;

    EventDispatchTask(ReaderEventListener listener,EMNotifierEvent event)
    {
        this.listener = listener;
    	this.event = event;
    }

    @Override
    public final void run()
    {
        switch (this.event.getEvent())
        {
        case EventNewMessage:
            try
            {
                // The cast assumes this event carries a single EMMessage. A ClassCastException
                // ends up in the catch below.
                EMMessage emMessage = (EMMessage)this.event.getData();
                LogM.e("onEventNewMessage message = " + emMessage);
                DDMessage message = MessageConverter.covertMsgV2(emMessage);
                DDBaseBody body = message.getMsgBody();
                // Custom bodies are not saved as chat messages here; handleCustomMessage decides
                // what, if anything, is stored.
                if (body.getType().equals("Custom"))
                {
                    this.listener.handleCustomMessage(body.getContent());
                }
                else
                {
                    // Incoming chat is marked delivered and unread. Its imid is set to the sender,
                    // so the message and the roster entry built below share one id.
                    message.setStatus(DDMessage.Status.Success);
                    message.setIsRead(0);
                    message.setImid(message.getFrom());
                    MessageDao.getInstance(this.listener.context).addMessage(message);
                    DDReaderRoster roster = new DDReaderRoster();
                    roster.setIMId(message.getImid());
                    roster.setUserId(body.getUserId());
                    roster.setUserPic(body.getUserPic());
                    roster.setNickName(body.getNickName());
                    roster.setChannelOwner(body.getChannelOwner());
                    roster.setBarOwnerLevel(body.getBarLevel());
                    // The notification is raised after the message is saved. The offline branch
                    // never makes this call.
                    IMNotifier.onIMNotifyMessage(this.listener.context, message);
                    RosterDao.getInstance(this.listener.context).addOrUpdateRoster(roster, true);
                    ImMessageHelper.addOrUpdateChatToHomeMsgDb(this.listener.context, message);
                    // setPackage limits delivery to receivers inside this app, and the converted
                    // message travels as the extra.
                    Intent intent = new Intent("action_new_message");
                    intent.putExtra("intent_key_new_message", message);
                    intent.setPackage(this.listener.context.getPackageName());
                    this.listener.context.sendBroadcast(intent);
                }
            }
            catch (Exception e)
            {
                // A failure in conversion, storage or custom handling is only logged, and the
                // remaining steps for this event are skipped.
                e.printStackTrace();
            }
            break;
        // Offline batches split custom pushes from chat messages. Chat messages are saved one by
        // one, the home list is updated for each of them, and the broadcast goes out once per batch.
        case EventOfflineMessage:
            try
            {
                List emMessages = (List)this.event.getData();
                // This break leaves the switch, so a null or empty batch does nothing.
                if ((emMessages == null) || (emMessages.size() == 0))
                    break;
                ArrayList chatMessages = new ArrayList();
                ArrayList customMessages = new ArrayList();
                Iterator iterator = emMessages.iterator();
                while (iterator.hasNext())
                {
                    EMMessage emMessage = (EMMessage)iterator.next();
                    DDMessage message = MessageConverter.covertMsgV2(emMessage);
                    DDBaseBody body = message.getMsgBody();
                    if (body.getType().equals("Custom"))
                    {
                        customMessages.add(message);
                    }
                    else
                    {
                        message.setStatus(DDMessage.Status.Success);
                        message.setIsRead(0);
                        message.setImid(message.getFrom());
                        // Each chat message and its roster entry are written inside the loop. If a
                        // later message throws, the earlier ones stay stored, but custom handling,
                        // home list updates and the broadcast for the whole batch are skipped.
                        MessageDao.getInstance(this.listener.context).addMessage(message);
                        DDReaderRoster roster = new DDReaderRoster();
                        roster.setIMId(message.getImid());
                        roster.setUserId(body.getUserId());
                        roster.setUserPic(body.getUserPic());
                        roster.setNickName(body.getNickName());
                        roster.setChannelOwner(body.getChannelOwner());
                        roster.setBarOwnerLevel(body.getBarLevel());
                        RosterDao.getInstance(this.listener.context).addOrUpdateRoster(roster, true);
                        chatMessages.add(message);
                    }
                }
                // Custom payloads run only after every chat message in the batch has been saved,
                // and they run in the order the list holds them.
                if (customMessages.size() > 0)
                    for (int i = 0; i < customMessages.size(); ++i)
                        this.listener.handleCustomMessage(((DDMessage)customMessages.get(i)).getMsgBody().getContent());
                if (chatMessages.size() > 0)
                {
                    // Sorted newest first, so index 0 is the latest chat message. The home message
                    // list is written oldest to newest, so each conversation ends on its latest one.
                    Collections.sort(chatMessages, new MessageTimeComparator(this.listener));
                    for (int j = chatMessages.size() - 1; j >= 0; --j)
                    {
                        DDMessage message = (DDMessage)chatMessages.get(j);
                        ImMessageHelper.addOrUpdateChatToHomeMsgDb(this.listener.context, message);
                    }
                    // Unlike the new-message path, the extra here is the whole sorted list, newest
                    // first.
                    Intent intent = new Intent("action_offline_message");
                    intent.putExtra("intent_key_offline_messages", chatMessages);
                    intent.setPackage(this.listener.context.getPackageName());
                    this.listener.context.sendBroadcast(intent);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
}
