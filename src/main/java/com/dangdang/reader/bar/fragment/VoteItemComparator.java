/*
 * Comparator that orders vote items by vote count, highest first: counts 5, 9 and 5 sort to 9, 5,
 * 5, and equal counts compare as 0.
 */
package com.dangdang.reader.bar.fragment;

import com.dangdang.reader.domain.VoteInfo;

import java.util.Comparator;

final class VoteItemComparator implements Comparator<VoteInfo.VoteItem> {
	final HotArticleFragment fragment;

	VoteItemComparator(HotArticleFragment theHotArticleFragment) {
		super();
		fragment = theHotArticleFragment;
	}

	@Override
	public final int compare(VoteInfo.VoteItem lhs, VoteInfo.VoteItem rhs) {  
		return lhs.getVoteCount() > rhs.getVoteCount() ? -1 : (lhs.getVoteCount()  == rhs.getVoteCount()  ? 0 : 1);  
	}
}
