/*
 * Stores the given fans in RosterDao through addOrUpdateRoster. The null result and the empty
 * handleResult mean nothing is told when the save ends.
 */
package com.dangdang.reader.im.activity;

import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.zframework.task.BaseTask;

import java.util.List;

/**
 * ClassName: FansSaveTask <br/>
 * Function: 保存联系人到数据库 <br/>
 */
final class FansSaveTask extends BaseTask<Integer> {
    final FansActivity activity;
    final List rosters;

    FansSaveTask(FansActivity activity, List rosters) {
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
