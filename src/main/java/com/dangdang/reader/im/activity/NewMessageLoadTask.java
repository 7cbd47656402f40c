/*
 * Reads all rosters from RosterDao for the new-message screen. It posts a Message with what 1001
 * and the list as obj to that screen's handler.
 */
package com.dangdang.reader.im.activity;

import android.os.Message;

import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.zframework.task.BaseTask;

import java.util.List;

/**
 * ClassName: NewMessageLoadTask <br/>
 * Function: 从数据库读取联系人 <br/>
 */
final class NewMessageLoadTask extends BaseTask<List<DDReaderRoster>> {
    final NewMessageActivity activity;

    NewMessageLoadTask(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final List<DDReaderRoster> processTask() throws Exception {
        return RosterDao.getInstance(activity).getAllRosters();
    }

    @Override
    public final void handleResult(List<DDReaderRoster> allRosters) {
        // Message.obtain reuses a pooled message; the handler must match what 1001 and cast obj
        // back to the roster list.
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.obj = allRosters;
        activity.messageHandler.sendMessage(msg);
    }
}
