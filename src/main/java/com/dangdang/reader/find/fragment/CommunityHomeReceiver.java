/*
 * When praise or comment-count broadcasts arrive, updates the praise icon and counters of the
 * adapter's current item view directly. It reaches those widgets through views stored as tags on
 * the item, without changing list data or calling notifyDataSetChanged.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.Utils;

final class CommunityHomeReceiver extends BroadcastReceiver
{
	final CommunityHomeFragment	fragment;

	CommunityHomeReceiver(CommunityHomeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		int commentNum = intent.getIntExtra("commentNum", 0);
		// 赞
		if ("ACTION_BAR_UPDATE_COMMENT_PRAISE".equals(action))
		{
			if (fragment.adapter.getCurrentView() != null)
			{
				// 赞
				((ImageView) (fragment.adapter.getCurrentView().getTag(R.id.tag_1))).setSelected(true);
				// 赞人数
				TextView num = (TextView) (fragment.adapter.getCurrentView().getTag(R.id.tag_2));
				// The shown count is read from the TextView's own tag_2 Integer plus one, so a
				// stored 12 is displayed as 13.
				int n = ((Integer) num.getTag(R.id.tag_2)).intValue() + 1;
				num.setText(Utils.getNewNumber(n, false));
			}
		}
		// 评论数
		else if ("action_dd_comment_num".equals(action) || "action_dd_reduce_comment_num".equals(action))
		{
			if (fragment.adapter.getCurrentView() != null)
			{
				TextView num = (TextView) (fragment.adapter.getCurrentView().getTag(R.id.tag_3));
				// Both comment-added and comment-removed broadcasts carry the final count, so it
				// is shown as given; a missing extra shows 0.
				num.setText(Utils.getNewNumber(commentNum, false));
			}
		}
	}
}
