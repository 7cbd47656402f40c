/*
 * Shows the header view's instruction dialog with its activity info's reward message when tapped.
 */
package com.dangdang.reader.bar.view;

import android.view.View;

final class RewardClickListener implements android.view.View.OnClickListener
{
	final ViewReadArticleHeaderView view;

	RewardClickListener(ViewReadArticleHeaderView headerView)
	{
		view = headerView;
	}

	@Override
	public final void onClick(View v)
	{
		view.showInstructionDialog(view.activityInfo.getRewardsMsg());
	}
}
