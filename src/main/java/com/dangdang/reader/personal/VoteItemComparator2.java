/*
 * Orders vote items by count, highest first: comparing counts 5 and 3 returns -1, so 5 sorts
 * ahead, and equal counts return 0.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator2 implements Comparator<VoteInfo.VoteItem> {
    final FavorCardReceiver receiver;

    VoteItemComparator2(FavorCardReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public int compare(VoteInfo.VoteItem a, VoteInfo.VoteItem b) {
        return a.getVoteCount() > b.getVoteCount() ? -1 : (a.getVoteCount() == b.getVoteCount() ? 0 : 1);
    }

}
