/*
 * Orders vote items by vote count, highest first. For example, counts 2, 7 and 5 sort to 7, 5, 2,
 * and equal counts compare as 0.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

/**
 * 自定义比较器
 */
final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
    final PersonalPostCardVoteReceiver receiver;

    VoteItemComparator(PersonalPostCardVoteReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final int compare(VoteInfo.VoteItem lhs, VoteInfo.VoteItem rhs) {
        return lhs.getVoteCount() > rhs.getVoteCount() ? -1 : (lhs.getVoteCount() == rhs.getVoteCount() ? 0 : 1);
    }
}
