/*
 * Sorts chat messages by ascending time.
 */
package com.dangdang.reader.im.activity;

import com.dangdang.ddim.domain.DDMessage;

import java.util.Comparator;

/**
 * ClassName: ChatMessageTimeComparator <br/>
 * Function: 根据消息的时间给消息列表排序 <br/>
 */
final class ChatMessageTimeComparator implements Comparator<DDMessage> {
    final ChatActivity activity;

    ChatMessageTimeComparator(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(DDMessage msg0, DDMessage msg1) {
        // Only the sign of the difference is returned, never the long itself cast to int. So times
        // 1000 and 400 give 1, and the earlier message sorts first.
        long timeRes = msg0.getTime() - msg1.getTime();
        if (timeRes > 0)
            return 1;
        else if (timeRes < 0)
            return -1;
        return 0;
    }
}
