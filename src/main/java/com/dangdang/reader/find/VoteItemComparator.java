/*
 * Comparator that sorts vote items by vote count, so that the book-club receiver can keep only the
 * leading ones.
 */
package com.dangdang.reader.find;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
    final FindBookClubReceiver receiver;

    VoteItemComparator(FindBookClubReceiver receiver) {
        this.receiver = receiver;
    }

    // Orders items by vote count, highest first
    @Override
    public final int compare(VoteInfo.VoteItem first, VoteInfo.VoteItem second) {
        // Counts 8 and 3 give -1, which puts 8 first. Equal counts give 0, and Collections.sort,
        // being stable, keeps such items in their original order.
        if(first.getVoteCount() > second.getVoteCount())
            return -1;
        if(first.getVoteCount() == second.getVoteCount())
            return 0;
        else
            return 1;
    }
}
