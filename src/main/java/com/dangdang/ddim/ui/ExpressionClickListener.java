/*
 * Passes a clicked cell's Integer tag, set by ExpressionViewGroup.setAdapter, to the group's item
 * listener; clicks do nothing while none is set.
 */
package com.dangdang.ddim.ui;

import android.view.View;

/**
 * 表情的点击事件
 * 
 */
final class ExpressionClickListener implements View.OnClickListener {

	final ExpressionViewGroup	group;

	ExpressionClickListener( ExpressionViewGroup group) {
		this.group = group;
	}

	@Override
	public final void onClick(View view) {
		if (group.itemClickListener != null) {
			group.itemClickListener.onItemClick((Integer) view.getTag());
		}
	}
}
