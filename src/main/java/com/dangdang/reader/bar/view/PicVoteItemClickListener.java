/*
 * Handles taps on picture vote grid cells. Taps are ignored once header.checkHasVote() or
 * header.checkOver() is true. Otherwise the tapped VoteItem's selection is toggled, its check box
 * and image frame are kept in step, and notifyVoteChanged is called on the header.
 */
package com.dangdang.reader.bar.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.VoteInfo.VoteItem;

// 图片投票Item的点击事件
final class PicVoteItemClickListener implements AdapterView.OnItemClickListener
{
	final ViewVoteArticleHeaderView header;
	
	PicVoteItemClickListener(ViewVoteArticleHeaderView header) 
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
		
		VoteItem selectVoteItem = (VoteItem) view.getTag(R.id.tag_1);
		boolean selected = selectVoteItem.isSelected();
		// Clearing runs only when this tap selects in single-choice mode, and only over attached
		// children, so a selected item whose cell is not attached keeps its flag.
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
					((RelativeLayout) child.findViewById(R.id.image_layout)).setSelected(false);
				}
			}
		}
		// Toggle from the flag read before clearing: a false flag becomes true, and a second tap
		// on the same cell unselects it.
		selectVoteItem.setIsSelected(!selected);
		((CheckBox) view.findViewById(R.id.check_box)).setChecked(!selected);
		((RelativeLayout) view.findViewById(R.id.image_layout)).setSelected(!selected);
		ViewVoteArticleHeaderView.notifyVoteChanged(header);
	}
}
