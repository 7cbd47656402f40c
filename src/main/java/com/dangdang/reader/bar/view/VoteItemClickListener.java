/*
 * Handles taps on text vote list rows, with the same early return as picture votes. The tapped
 * row's selection, check box and frame are toggled, and in single-choice mode other selected
 * attached rows are cleared first. Ordinary votes change only selection state. Other types also
 * recolor each affected row's VoteProgressView, green when selected and blue otherwise. Both
 * branches end with notifyVoteChanged on the header.
 */
package com.dangdang.reader.bar.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.VoteInfo.VoteItem;
import com.dangdang.reader.view.VoteProgressView;

// 文字投票Item的点击事件
final class VoteItemClickListener implements AdapterView.OnItemClickListener
{
	final ViewVoteArticleHeaderView header;
	
	VoteItemClickListener(ViewVoteArticleHeaderView header)
	{
		this.header = header;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 已经投过票或投票已结束
		if (header.checkHasVote() || header.checkOver())
		{
			return;
		}
		
		// 普通投票的文字投票
		if (header.checkOrdinaryVoteType())
		{
			VoteItem selectVoteItem = (VoteItem) view.getTag(R.id.tag_1);
			boolean selected = selectVoteItem.isSelected();
			// Clearing happens only when the tap selects, so tapping the selected row just
			// unselects it and leaves none selected.
			if (header.checkSingleChoose() && !selected) // 单选
			{
				for (int i = 0; i < parent.getChildCount(); i++)
				{
					View child = parent.getChildAt(i);
					VoteItem voteItem = (VoteItem) child.getTag(R.id.tag_1);
					if (voteItem.isSelected())
					{
						voteItem.setIsSelected(false);
						((CheckBox) child.findViewById(R.id.check_box)).setChecked(false);
						((RelativeLayout) child.findViewById(R.id.vote_progress_view_container)).setSelected(false);
					}
				}
			}
			selectVoteItem.setIsSelected(!selected);
			((CheckBox) view.findViewById(R.id.check_box)).setChecked(!selected);
			((RelativeLayout) view.findViewById(R.id.vote_progress_view_container)).setSelected(!selected);
		}
		else
		{
			VoteItem selectVoteItem = (VoteItem) view.getTag(R.id.tag_1);
			boolean selected = selectVoteItem.isSelected();
			// Same single-choice clearing, limited to attached rows, but cleared rows also get
			// their progress colors reset.
			if (header.checkSingleChoose() && !selected) // 单选
			{
				for (int i = 0; i < parent.getChildCount(); i++)
				{
					View child = parent.getChildAt(i);
					VoteItem voteItem = (VoteItem) child.getTag(R.id.tag_1);
					if (voteItem.isSelected())
					{
						voteItem.setIsSelected(false);
						((CheckBox) child.findViewById(R.id.check_box)).setChecked(false);
						((RelativeLayout) child.findViewById(R.id.vote_progress_view_container)).setSelected(false);
						
						// Reset to the blue colors the tapped row gets when unselected, so among
						// attached rows only the newly selected one turns green.
						VoteProgressView voteProgressView = (VoteProgressView) child.findViewById(R.id.vote_progress_view);
						voteProgressView.setReachedBarColor(header.getResources().getColor(R.color.blue_a1d5fc));
						voteProgressView.setTextColor(header.getResources().getColor(R.color.blue_0d72bf));
						voteProgressView.setCountColor(header.getResources().getColor(R.color.blue_0d72bf));
					}
				}
			}
			selectVoteItem.setIsSelected(!selected);
			((CheckBox) view.findViewById(R.id.check_box)).setChecked(!selected);
			((RelativeLayout) view.findViewById(R.id.vote_progress_view_container)).setSelected(!selected);
			
			VoteProgressView voteProgressView = (VoteProgressView) view.findViewById(R.id.vote_progress_view);
			// Reads the flag after the toggle, so the color follows the new state: tapping an
			// unselected row turns it green.
			if (selectVoteItem.isSelected())
			{
				voteProgressView.setReachedBarColor(header.getResources().getColor(R.color.green_79c61f));
				voteProgressView.setTextColor(header.getResources().getColor(R.color.green_3b6b03));
				voteProgressView.setCountColor(header.getResources().getColor(R.color.green_3b6b03));
			}
			else
			{
				voteProgressView.setReachedBarColor(header.getResources().getColor(R.color.blue_a1d5fc));
				voteProgressView.setTextColor(header.getResources().getColor(R.color.blue_0d72bf));
				voteProgressView.setCountColor(header.getResources().getColor(R.color.blue_0d72bf));
			}
		}
		// Runs after both branches, once the item flags and views reflect the new selection.
		ViewVoteArticleHeaderView.notifyVoteChanged(header);
	}
}
