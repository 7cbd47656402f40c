/*
 * Writes a list of contacts into RosterDao with addOrUpdateRoster and reports nothing back:
 * processTask returns null and handleResult does nothing.
 */
package com.dangdang.reader.im.activity;

import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.zframework.task.BaseTask;

import java.util.List;

/**
 * ClassName: ContactsSaveTask <br/>
 * Function: 保存联系人到数据库 <br/>
 */
final class ContactsSaveTask extends BaseTask<Integer> {
    final ContactsActivity activity;
    /**
     * A raw list from the caller, passed unchanged to addOrUpdateRoster.
     */
    final List rosters;

    ContactsSaveTask(ContactsActivity activity, List rosters) {
        this.activity = activity;
        this.rosters = rosters;
    }

    @Override
    public final Integer processTask() throws Exception {
        RosterDao.getInstance(activity).addOrUpdateRoster(rosters);
        return null;
    }

    @Override
    public final void handleResult(Integer i) {
    }
}
