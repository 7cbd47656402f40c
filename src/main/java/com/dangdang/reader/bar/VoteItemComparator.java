/*
 * Orders vote items by vote count, highest first: compare returns -1 when the first has more
 * votes, 0 on a tie and 1 otherwise, e.g. counts 5 and 3 give -1.
 */
package com.dangdang.reader.bar;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
    final BarArticleListActivity activity;

    VoteItemComparator(BarArticleListActivity activity) {
        this.activity = activity;
    }

    public final int compare(VoteInfo.VoteItem item1, VoteInfo.VoteItem item2) {
        return (item1.getVoteCount() > item2.getVoteCount()) ?  -1
                : (item1.getVoteCount() == item2.getVoteCount()) ? 0 : 1;
    }
}
