/*
 * Orders vote items by descending vote count, so counts 3, 8, 5 sort to 8, 5, 3; equal counts
 * compare as 0.
 */
package com.dangdang.reader.find.fragment;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator2 implements Comparator<VoteInfo.VoteItem>
{
    final CommunityAttenReceiver receiver;

    VoteItemComparator2(CommunityAttenReceiver receiver){
        this.receiver = receiver;
    }

	@Override
	public final int compare(VoteInfo.VoteItem lsh, VoteInfo.VoteItem rsh)
	{
		return lsh.getVoteCount() > rsh.getVoteCount() ? -1 : lsh.getVoteCount() == rsh.getVoteCount() ? 0 : 1;
	}
}
