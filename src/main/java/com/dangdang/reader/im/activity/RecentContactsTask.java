/*
 * Builds SelectContactsActivity's recent contact list in the background. processTask reads the
 * last messages from DDMessageManager and maps each message's imid to a stored roster through
 * RosterDao, keeping message order. handleResult then posts the list to the activity's
 * messageHandler as message 1001, where handleMessage2 appends it and refreshes the adapter.
 */
package com.dangdang.reader.im.activity;

import android.os.Message;

import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.manager.DDMessageManager;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.zframework.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

final class RecentContactsTask extends BaseTask<List<DDReaderRoster>> {

    final SelectContactsActivity activity;

    RecentContactsTask(SelectContactsActivity selectcontactsactivity) {
        super();
        this.activity = selectcontactsactivity;
    }

    @Override
    public final List<DDReaderRoster> processTask() throws Exception {
        List<DDReaderRoster> rosters = new ArrayList<>();
        List<DDMessage> messageList = DDMessageManager.getInstance(this.activity.context).getLastMessages();
        // A null or empty message list yields an empty roster list, never null.
        if (messageList != null && messageList.size() > 0) {
            for (int index = 0; index < messageList.size(); index++) {
                DDMessage message = messageList.get(index);
                DDReaderRoster contact = RosterDao.getInstance(this.activity.context).getDDReaderRoster(message.getImid());
                // Messages whose imid has no stored roster are skipped, so the result can be
                // shorter than the message list.
                if (contact != null) {
                    rosters.add(contact);
                }
            }
        }
        return rosters;
    }

    @Override
    public final void handleResult(List<DDReaderRoster> list) {
        Message message = Message.obtain();
        message.what = 1001;
        message.obj = list;
        this.activity.messageHandler.sendMessage(message);
    }
}
