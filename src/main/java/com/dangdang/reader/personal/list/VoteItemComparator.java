/*
 * Orders vote items by vote count, highest first. Equal counts compare as 0, so a stable sort
 * keeps their earlier order.
 */
package com.dangdang.reader.personal.list;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
    final VoteInfoReceiver holder;

    VoteItemComparator(VoteInfoReceiver fragment) {
        this.holder = fragment;
    }

    @Override
    public int compare(VoteInfo.VoteItem lhs, VoteInfo.VoteItem rhs) {
        return lhs.getVoteCount() > rhs.getVoteCount() ? -1 : (lhs.getVoteCount() == rhs.getVoteCount() ? 0 : 1);
    }
}
