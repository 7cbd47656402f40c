package com.dangdang.reader.bar.view;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener
{
	final ViewReadArticleHeaderView view;

	DismissClickListener(ViewReadArticleHeaderView headerView)
	{
		view = headerView;
	}

	@Override
	public final void onClick(View v)
	{
		// Closes the instruction dialog held by the header view.
		view.instructionDialog.dismiss();
	}
}
