/*
 * Applies praise and comment-count broadcasts to fragment.pendingEntity, the digest last tapped in
 * the hot list, then refreshes the adapter. Any other action is ignored.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CommunityHotReceiver extends BroadcastReceiver
{
	final CommunityHotFragment	fragment;

	CommunityHotReceiver(CommunityHotFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Both comment branches set the reply count to this extra as given, or 0 if it is missing,
		// rather than adjusting it by one.
		int commentNum = intent.getIntExtra("commentNum", 0);
		// 赞
		if ("action_dd_praise_num".equals(action) || "ACTION_CHANNEL_DETAIL_PRAISE_NUM".equals(action))
		{
			if (fragment.pendingEntity != null && fragment.pendingEntity.getDigest() != null)
			{
				fragment.pendingEntity.getDigest().setIsPraise(1);
				// Marks the digest as praised and adds one to its top count, so 7 becomes 8; each
				// repeated broadcast adds one more.
				fragment.pendingEntity.getDigest().setTopCnt((fragment.pendingEntity.getDigest().getTopCnt() + 1));
				fragment.adapter.notifyDataSetChanged();
			}
		}
		// 评论数
		else if ("action_dd_comment_num".equals(action))
		{
			if (fragment.pendingEntity != null && fragment.pendingEntity.getDigest() != null)
			{
				fragment.pendingEntity.getDigest().setReplyCnt(commentNum);
				fragment.adapter.notifyDataSetChanged();
			}
		}
		// 评论减少
		else if ("action_dd_reduce_comment_num".equals(action))
		{
			if (fragment.pendingEntity != null && fragment.pendingEntity.getDigest() != null)
			{
				fragment.pendingEntity.getDigest().setReplyCnt(commentNum);
				fragment.adapter.notifyDataSetChanged();
			}
		}

	}
}
