/*
 * Opens the completed-reading screen for the header view's read activity when tapped.
 */
package com.dangdang.reader.bar.view;

import android.view.View;

import com.dangdang.reader.readactivity.ReadActivityCompletedActivity;

final class ReadCompletedClickListener implements android.view.View.OnClickListener
{
	final ViewReadArticleHeaderView view;

	ReadCompletedClickListener(ViewReadArticleHeaderView headerView)
	{
		view = headerView;
	}

	@Override
	public final void onClick(View v)
	{
		// The plan id and pa id are turned into strings by appending each one to a StringBuilder.
		ReadActivityCompletedActivity.launchReadActivityCompletedActivity(
				view.getContext(), 
				(new StringBuilder()).append(view.activityInfo.getPlanId()).toString(), 
				(new StringBuilder()).append(view.activityInfo.getPaId()).toString());
	}
}
