/*
 * Orders vote items by vote count, highest first, because a larger count compares as smaller.
 * Counts 3, 9, 5 sort to 9, 5, 3, and equal counts keep their order under the stable
 * Collections.sort.
 */
package com.dangdang.reader.find.fragment;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
    final ColumnArticleReceiver outer;

    VoteItemComparator(ColumnArticleReceiver columnArticleReceiver) {
        super();
        outer = columnArticleReceiver;
    }

    @Override
    public final int compare(VoteInfo.VoteItem left, VoteInfo.VoteItem right) {
        if (left.getVoteCount() > right.getVoteCount()) {
            return -1;
        } else if (left.getVoteCount() == right.getVoteCount()) {
            return 0;
        } else {
            return 1;
        }
    }
}
