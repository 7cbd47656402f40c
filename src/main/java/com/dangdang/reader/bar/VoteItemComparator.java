package com.dangdang.reader.bar;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
    final BarArticleListActivity activity;

    VoteItemComparator(BarArticleListActivity activity) {
        this.activity = activity;
    }

    /**
     * Sorts by vote count, highest first. For example, 5 comes before 3, and equal counts compare
     * as 0.
     */
    public final int compare(VoteInfo.VoteItem obj1, VoteInfo.VoteItem obj2) {
        return (obj1.getVoteCount() > obj2.getVoteCount()) ?  -1
                : (obj1.getVoteCount() == obj2.getVoteCount()) ? 0 : 1;
    }
}
