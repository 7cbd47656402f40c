/*
 * Orders vote items by vote count, highest first, for OtherPersonalReceiver's top-three cut.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
    //region Final Fields
    final OtherPersonalReceiver receiver;
    //endregion

    //region Constructors
    VoteItemComparator(OtherPersonalReceiver receiver) {
        super();
        this.receiver = receiver;
    }
    //endregion

    //region Comparator
    @Override
    public final int compare(VoteInfo.VoteItem lhs, VoteInfo.VoteItem rhs) {
        // Returns -1 when lhs has more votes so it sorts earlier: counts 7 and 3 give -1, equal
        // counts give 0.
        if (lhs.getVoteCount() > rhs.getVoteCount()) {
            return -1;
        }
        else if (lhs.getVoteCount() == rhs.getVoteCount()) {
            return 0;
        }
        else {
            return 1;
        }
    }
    //endregion
}
