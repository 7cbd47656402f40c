/*
 * Orders DDMessage conversations newest first by getTime: the sign of object2's time minus
 * object1's becomes 1, 0 or -1, so times 10 and 20 give 1 and 20 sorts first.
 */
package com.dangdang.reader.home;

import com.dangdang.ddim.domain.DDMessage;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator<DDMessage> {

    final MessageListActivity activity;

    MessageTimeComparator(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(DDMessage object1, DDMessage object2) {
        int flag = 0;
        long times = object2.getTime() - object1.getTime();
        if (times > 0) {
            flag = 1;
        } else if (times < 0) {
            flag = -1;
        }
        return flag;
    }
}
