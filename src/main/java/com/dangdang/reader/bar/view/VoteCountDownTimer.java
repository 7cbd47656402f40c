/*
 * Counts down to the vote deadline and redraws the header's deadline text each second. When the
 * countdown finishes, it disables the vote button, marks the deadline text as ended in red, and
 * switches attached items to result display by vote type. It reads and writes the header's views,
 * adapters and voteInfo directly, so these must be set before the timer is started.
 */
package com.dangdang.reader.bar.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.VoteInfo.VoteItem;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.VoteProgressView;

// 投票截止时间倒计时
final class VoteCountDownTimer extends CountDownTimer
{
	final ViewVoteArticleHeaderView header;
	
	VoteCountDownTimer(ViewVoteArticleHeaderView header, long voteDeadline)
	{
		// The value is passed as the remaining duration in milliseconds, not as a clock time, with
		// a tick every 1000 ms.
		super(voteDeadline, 1000);
		this.header = header;
	}
	
	@Override
	public final void onTick(long leftTime)
	{
		// leftTime is the remaining milliseconds, formatted by Utils.getTimeDistance into the
		// str_deadline_left string.
		header.deadlineView.setText(header.getContext().getString(R.string.str_deadline_left, Utils.getTimeDistance(leftTime)));
	}
	
	@Override
	public final void onFinish()
	{
		header.voteButton.setText("结束");
		header.voteButton.setEnabled(false);
		header.deadlineView.setText("投票已结束");
		header.deadlineView.setTextColor(header.getResources().getColor(R.color.red_de393d));
		
		if (header.checkPicVote())
		{
			// Skips the refresh when the adapter already shows results, so cells are not reset a
			// second time.
			if (!header.gridAdapter.getIsShowResult())
			{
				header.gridAdapter.setIsShowResult(true);
				// Only attached cells are updated here: check boxes are hidden, the highlight is
				// cleared, and counts are shown.
				for (int i = 0; i < header.gridView.getChildCount(); i++)
				{
					View child = header.gridView.getChildAt(i);
					CheckBox checkBox = (CheckBox) child.findViewById(R.id.check_box);
					checkBox.setVisibility(View.GONE);
					((RelativeLayout) child.findViewById(R.id.image_layout)).setSelected(false);
					
					TextView countView = (TextView) child.findViewById(R.id.count);
					countView.setVisibility(View.VISIBLE);
					countView.setSelected(false);
				}
			}
		}
		else if (header.checkOrdinaryVoteType())
		{
			// Same guard as the picture branch; rows are switched to result mode only once.
			if (!header.listAdapter.getIsShowResult())
			{
				header.listAdapter.setIsShowResult(true);
				for (int i = 0; i < header.listView.getChildCount(); i++)
				{
					View child = header.listView.getChildAt(i);
					VoteItem voteItem = (VoteItem) child.getTag(R.id.tag_1);
					((CheckBox) child.findViewById(R.id.check_box)).setVisibility(View.GONE);
					((RelativeLayout) child.findViewById(R.id.vote_progress_view_container)).setSelected(false);
					VoteProgressView voteProgressView = (VoteProgressView) child.findViewById(R.id.vote_progress_view);
					voteProgressView.setIfDrawCount(true);
					voteProgressView.setReachedBarColor(header.getResources().getColor(R.color.blue_a1d5fc));
					voteProgressView.setTextColor(header.getResources().getColor(R.color.blue_0d72bf));
					// The bar's max is the vote's total count and its progress is this item's
					// count, so 40 of 200 fills one fifth.
					voteProgressView.setMax(header.voteInfo.getVoteCount());
					voteProgressView.setProgress(voteItem.getVoteCount());
				}
			}
		}
		else
		{
			// Other vote types only hide check boxes and clear the row highlight; their progress
			// views are left unchanged.
			for (int i = 0; i < header.listView.getChildCount(); i++)
			{
				View child = header.listView.getChildAt(i);
				((CheckBox) child.findViewById(R.id.check_box)).setVisibility(View.GONE);
				((RelativeLayout) child.findViewById(R.id.vote_progress_view_container)).setSelected(false);
			}
		}
	}
}
