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

/**
 * Runs one SDK event on the listener's handler thread. Only new-message and offline-message events
 * are handled, and other event kinds are ignored.
 */
final class EventDispatchTask
    implements Runnable
{
    final ReaderEventListener listener;
    final EMNotifierEvent event;

    EventDispatchTask(ReaderEventListener listener,EMNotifierEvent event)
    {
        this.listener = listener;
    	this.event = event;
    }

    @Override
    public final void run()
    {
        // Each case catches every exception, so one bad event does not reach the handler's looper.
        switch (this.event.getEvent())
        {
        case EventNewMessage:
            try
            {
                EMMessage localEMMessage2 = (EMMessage)this.event.getData();
                LogM.e("onEventNewMessage message = " + localEMMessage2);
                DDMessage localDDMessage2 = MessageConverter.covertMsgV2(localEMMessage2);
                DDBaseBody localDDBaseBody2 = localDDMessage2.getMsgBody();
                // Custom bodies are system-style pushes handled by handleCustomMessage. Everything
                // else is treated as a chat message from a roster user.
                if (localDDBaseBody2.getType().equals("Custom"))
                {
                    this.listener.handleCustomMessage(localDDBaseBody2.getContent());
                }
                else
                {
                    // A received chat message is marked delivered and unread, and is filed under
                    // the sender's IM id as its conversation.
                    localDDMessage2.setStatus(DDMessage.Status.Success);
                    localDDMessage2.setIsRead(0);
                    localDDMessage2.setImid(localDDMessage2.getFrom());
                    // The message is saved before the notification and broadcast, so receivers can
                    // already read it from the database.
                    MessageDao.getInstance(this.listener.context).addMessage(localDDMessage2);
                    DDReaderRoster localDDReaderRoster = new DDReaderRoster();
                    localDDReaderRoster.setIMId(localDDMessage2.getImid());
                    localDDReaderRoster.setUserId(localDDBaseBody2.getUserId());
                    localDDReaderRoster.setUserPic(localDDBaseBody2.getUserPic());
                    localDDReaderRoster.setNickName(localDDBaseBody2.getNickName());
                    localDDReaderRoster.setChannelOwner(localDDBaseBody2.getChannelOwner());
                    localDDReaderRoster.setBarOwnerLevel(localDDBaseBody2.getBarLevel());
                    IMNotifier.onIMNotifyMessage(this.listener.context, localDDMessage2);
                    RosterDao.getInstance(this.listener.context).addOrUpdateRoster(localDDReaderRoster, true);
                    ImMessageHelper.addOrUpdateChatToHomeMsgDb(this.listener.context, localDDMessage2);
                    // The broadcast is limited to this app's package, so only in-app receivers get
                    // the message.
                    Intent localIntent1 = new Intent("action_new_message");
                    localIntent1.putExtra("intent_key_new_message", localDDMessage2);
                    localIntent1.setPackage(this.listener.context.getPackageName());
                    this.listener.context.sendBroadcast(localIntent1);
                }
            }
            catch (Exception localException1)
            {
                localException1.printStackTrace();
            }
            break;
        // Offline batches split custom pushes from chat messages. Chat messages are saved one by
        // one, the home list is updated for each of them, and the broadcast goes out once per batch.
        case EventOfflineMessage:
            try
            {
                List localList = (List)this.event.getData();
                // An empty or null batch does nothing.
                if ((localList == null) || (localList.size() == 0))
                    break;
                ArrayList localArrayList1 = new ArrayList();
                ArrayList localArrayList2 = new ArrayList();
                Iterator localIterator = localList.iterator();
                while (localIterator.hasNext())
                {
                    EMMessage localEMMessage1 = (EMMessage)localIterator.next();
                    DDMessage localDDMessage1 = MessageConverter.covertMsgV2(localEMMessage1);
                    DDBaseBody localDDBaseBody1 = localDDMessage1.getMsgBody();
                    if (localDDBaseBody1.getType().equals("Custom"))
                    {
                        localArrayList2.add(localDDMessage1);
                    }
                    else
                    {
                        localDDMessage1.setStatus(DDMessage.Status.Success);
                        localDDMessage1.setIsRead(0);
                        localDDMessage1.setImid(localDDMessage1.getFrom());
                        MessageDao.getInstance(this.listener.context).addMessage(localDDMessage1);
                        DDReaderRoster localDDReaderRoster = new DDReaderRoster();
                        localDDReaderRoster.setIMId(localDDMessage1.getImid());
                        localDDReaderRoster.setUserId(localDDBaseBody1.getUserId());
                        localDDReaderRoster.setUserPic(localDDBaseBody1.getUserPic());
                        localDDReaderRoster.setNickName(localDDBaseBody1.getNickName());
                        localDDReaderRoster.setChannelOwner(localDDBaseBody1.getChannelOwner());
                        localDDReaderRoster.setBarOwnerLevel(localDDBaseBody1.getBarLevel());
                        RosterDao.getInstance(this.listener.context).addOrUpdateRoster(localDDReaderRoster, true);
                        localArrayList1.add(localDDMessage1);
                    }
                }
                // Custom pushes run after every chat message in the batch has been saved, in their
                // original order.
                if (localArrayList2.size() > 0)
                    for (int i = 0; i < localArrayList2.size(); ++i)
                        this.listener.handleCustomMessage(((DDMessage)localArrayList2.get(i)).getMsgBody().getContent());
                if (localArrayList1.size() > 0)
                {
                    // Sorted newest first, so index 0 is the latest chat message. The home message
                    // list is written oldest to newest, so each conversation ends on its latest one.
                    Collections.sort(localArrayList1, new MessageTimeComparator(this.listener));
                    for (int j = localArrayList1.size() - 1; j >= 0; --j)
                    {
                        DDMessage localDDMessage3 = (DDMessage)localArrayList1.get(j);
                        ImMessageHelper.addOrUpdateChatToHomeMsgDb(this.listener.context, localDDMessage3);
                    }
                    Intent localIntent2 = new Intent("action_offline_message");
                    // The whole sorted list goes out in one broadcast, newest first.
                    localIntent2.putExtra("intent_key_offline_messages", localArrayList1);
                    localIntent2.setPackage(this.listener.context.getPackageName());
                    this.listener.context.sendBroadcast(localIntent2);
                }
            }
            catch (Exception localException2)
            {
                localException2.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
}
