package com.dangdang.reader.im.activity;

import android.os.Message;

import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.zframework.task.BaseTask;

import java.util.List;

/**
 * ClassName: FansLoadTask <br/>
 * Function: 从数据库读取联系人 <br/>
 */
final class FansLoadTask extends BaseTask<List<DDReaderRoster>> {
    final FansActivity activity;

    FansLoadTask(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final List<DDReaderRoster> processTask() throws Exception {
        // Fans are read from the database on the background thread.
        List<DDReaderRoster> allFans = RosterDao.getInstance(activity).getAllFans();
        // The fans from the home messages are read on the background thread too, before the result is posted.
        FansActivity.loadFansRosters(activity);
        return allFans;
    }

    @Override
    public final void handleResult(List<DDReaderRoster> allFans) {
        // The result goes to the activity's handler as what 1001, with the fans list as obj.
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.obj = allFans;
        activity.messageHandler.sendMessage(msg);
    }
}
