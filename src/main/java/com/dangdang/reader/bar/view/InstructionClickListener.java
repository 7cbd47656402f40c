/*
 * Reads the header view's activityInfo at click time, not at construction, so activityInfo must be
 * set before the first click.
 */
package com.dangdang.reader.bar.view;

import android.view.View;

final class InstructionClickListener implements android.view.View.OnClickListener
{
	final ViewReadArticleHeaderView view;

	InstructionClickListener(ViewReadArticleHeaderView headerView)
	{
		view = headerView;
	}

	@Override
	public final void onClick(View v)
	{
		// Shows the description of the current activity info.
		view.showInstructionDialog(view.activityInfo.getDescs());
	}
}
